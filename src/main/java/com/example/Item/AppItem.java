package com.example.Item;

import java.io.Serializable;

/**
 * One app of the home banner: its name, the address a tap opens, and its image file name.
 */
public class AppItem implements Serializable {
    String app_name;
    String app_url;
    String app_image;

    public AppItem(String app_name, String app_url, String app_image) {
        this.app_name = app_name;
        this.app_url = app_url;
        this.app_image = app_image;
    }

    public String getAppName() {
        return this.app_name;
    }

    public String getAppUrl() {
        return this.app_url;
    }

    public String getAppImage() {
        return this.app_image;
    }
}
