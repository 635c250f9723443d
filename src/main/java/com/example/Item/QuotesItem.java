/*
 * Represents one quote record: its own ID, a language ID, a category ID and name, the quote text,
 * an image file name, and like and dislike counts, all kept as Strings. Because it is
 * Serializable, the adapter can put a whole ArrayList of these into an Intent extra for the detail
 * screen.
 */
package com.example.Item;

import java.io.Serializable;

public class QuotesItem implements Serializable {

    String id;
    String lid;
    String cid;
    String cname;
    String quote;
    String image;
    /**
     * The counts stay as Strings because the adapter shows getLikes directly as label text, and
     * IDs are run through Integer.parseInt only when they are compared.
     */
    String likes;
    String dislikes;

    public QuotesItem(String id, String lid, String cid, String cname, String quote, String image, String likes, String dislikes) {
        this.id = id;
        this.lid = lid;
        this.cid = cid;
        this.cname = cname;
        this.quote = quote;
        this.image = image;
        this.likes = likes;
        this.dislikes = dislikes;
    }
    public String getLID(){
        return lid;
    }
    public String getCID(){
        return cid;
    }
    public String getCName(){
        return cname;
    }
    public String getQuote(){ return quote; }
    public String getImage(){
        return image;
    }
    public String getLikes(){
        return likes;
    }
    public String getID(){ return id; }
    public String getDislikes(){
        return dislikes;
    }

    public void setID(String id){
        this.id = id;
    }
    public void setLID(String lid){
        this.lid = lid;
    }
    public void setCID(String cid){
        this.cid = cid;
    }
    public void setCName(String cname){
        this.cname = cname;
    }
    public void setQuote(String quote){
        this.quote = quote;
    }
    public void setImage(String image){
        this.image = image;
    }
    public void setLikes(String likes){
        this.likes = likes;
    }
    public void setDislikes(String dislikes){ this.dislikes = dislikes; }

}
