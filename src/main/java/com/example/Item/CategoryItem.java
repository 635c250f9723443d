/*
 * Carries one category's ID, name and image as Strings, set in the constructor and changeable
 * through setters; it is Serializable, and Constants keeps a shared list of these in
 * arrayList_categoryItem.
 */
package com.example.Item;

import java.io.Serializable;

public class CategoryItem implements Serializable {
    String cid;
    String category_name;
    String category_image;

    public CategoryItem(String cid, String category_name, String category_image) {
        this.cid = cid;
        this.category_name = category_name;
        this.category_image = category_image;
    }
    public String getCID() {
        return this.cid;
    }

    public String getCategoryName() {
        return this.category_name;
    }

    public String getCategoryImage() {
        return this.category_image;
    }

    public void setCID(String cid){
        this.cid = cid;
    }
    public void setCategoryName(String category_name){
        this.category_name = category_name;
    }
    public void setCategoryImage(String category_image){
        this.category_image = category_image;
    }

}
