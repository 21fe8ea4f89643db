/*
 * Gson fills posts from the JSON array of that name; it stays null if the answer lacks it.
 */
package com.mellefen.funnypicngif.model;

import java.util.List;

/**
 * The posts API's answer, as Gson reads it.
 */
public class ResponseModel {
    private List<JsonObjectModel> posts;

    public List<JsonObjectModel> getPosts() {
        return posts;
    }
}
