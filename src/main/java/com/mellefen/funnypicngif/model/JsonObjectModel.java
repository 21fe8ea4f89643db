/*
 * Gson fills content from the JSON field of the same name; with no setter, parsing is the only way
 * it gets a value.
 */
package com.mellefen.funnypicngif.model;

/**
 * One post of the posts API; its content is the text that holds the image links.
 */
public class JsonObjectModel {
    private String content;

    public String getContent() {
        return content;
    }
}
