/*
 * Holds one feed item's title, description, link url and image url, all as text.
 */
package com.selletor.app.entity;

import java.io.Serializable;

/**
 * A discover-feed item: title, description, the page url and its image url.
 */
public class FoundMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    public String title;
    public String description;
    /**
     * url and imageurl are separate strings, so the page link and the picture link are set
     * independently, and either may be null.
     */
    public String url;
    public String imageurl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }
}
