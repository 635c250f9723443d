/*
 * Holds one set of ad settings: a banner entry and an interstitial entry, each with a Boolean
 * on/off flag and a String value, plus a second interstitial String, inter_ads_click. It is a
 * plain serializable holder that is read and changed through its getters and setters, and
 * Constants keeps one shared instance of it in adItem.
 */
package com.example.Item;

import java.io.Serializable;

public class AdItem implements Serializable {


    Boolean banner_ads_status;
    String banner_ads;
    String inter_ads;
    Boolean inter_ads_status;
    String inter_ads_click;



    /**
     * The argument order differs from the field order: each Boolean flag comes before its String,
     * so pass banner status, banner, interstitial status, interstitial, then click.
     */
    public AdItem(Boolean banner_ads_status, String banner_ads, Boolean inter_ads_status, String inter_ads, String inter_ads_click) {
        this.banner_ads_status = banner_ads_status;
        this.banner_ads = banner_ads;
        this.inter_ads = inter_ads;
        this.inter_ads_status = inter_ads_status;
        this.inter_ads_click = inter_ads_click;

    }

    public Boolean getBanner_ads_status() {
        return this.banner_ads_status;
    }

    public String getBanner_ads() {
        return this.banner_ads;
    }

    public Boolean getInter_ads_status(){ return this.inter_ads_status; }

    public String getInter_ads(){ return this.inter_ads; }

    public String getInter_ads_click(){ return this.inter_ads_click; }


    public void setBanner_ads_status(Boolean banner_ads_status) {
        this.banner_ads_status = banner_ads_status;
    }

    public void setInter_ads_status(Boolean inter_ads_status) { this.inter_ads_status = inter_ads_status; }

    public void setInter_ads(String inter_ads) { this.inter_ads = inter_ads; }

    public void setInter_ads_click(String inter_ads_click) { this.inter_ads_click = inter_ads_click; }

    public void setBanner_ads(String banner_ads) {
        this.banner_ads = banner_ads;
    }



}
