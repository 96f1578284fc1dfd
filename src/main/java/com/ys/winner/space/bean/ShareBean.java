package com.ys.winner.space.bean;

import java.io.Serializable;

/**
 * What the share popup shares: title, text and image of the current topic.
 */
public class ShareBean implements Serializable {
    /**
     * Fields start null, and nothing here requires all three to be set.
     */
    private String title;
    private String text;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
