/*
 * Immutable title-and-link pair built by RssService; Serializable so a list of them can travel in
 * a Bundle through a ResultReceiver. The title may be null when an item had no title element.
 */
package com.mellefen.funnypicngif.model;

import java.io.Serializable;

/**
 * One item of the RSS feed: its title and the link of its image.
 */
public class RssItem implements Serializable {
    private final String title;
    private final String imageViewLink;

    public RssItem(String title, String imageViewLink) {
        this.title = title;
        this.imageViewLink = imageViewLink;
    }

    public String getTitle() {
        return title;
    }

    public String getImageViewLink() {
        return imageViewLink;
    }
}
