/*
 * Immutable pair built by AsyncMemeLoader from one Meme row; the type column's integer is passed
 * through unchanged, with no check of its range.
 */
package com.mellefen.funnypicngif.model;

/**
 * One picture of the meme library (Parse class "Meme"); type 0 is cartoon, 1 people, 2 animals.
 */
public class MemeImage {
    private final String imageUrl;
    private final int type;

    public MemeImage(String imageUrl, int type) {
        this.imageUrl = imageUrl;
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getType() {
        return type;
    }
}
