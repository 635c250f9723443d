/*
 * Pairs a language ID with its display name, both held as Strings; Constants keeps the shared list
 * of these in arrayList_languageItem.
 */
package com.example.Item;

import java.io.Serializable;

public class LanguageItem implements Serializable {
    String id;
    String language_name;

    public LanguageItem(String id, String language_name) {
        this.id = id;
        this.language_name = language_name;
    }
    public String getID() {
        return this.id;
    }

    public String getLanguageName() {
        return this.language_name;
    }

    public void setID(String id){
        this.id = id;
    }
    public void setLanguageName(String language_name){
        this.language_name = language_name;
    }

}
