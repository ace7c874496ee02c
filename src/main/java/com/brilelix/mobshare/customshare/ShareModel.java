package com.brilelix.mobshare.customshare;

/**
 * What the custom share panel shares.
 */
public class ShareModel {

    String imageUrl;
    String text;
    String title;
    String url;

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
