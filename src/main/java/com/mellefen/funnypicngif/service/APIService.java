/*
 * Retrofit turns getPosts into an HTTP GET whose JSON answer its converter maps into a
 * ResponseModel.
 */
package com.mellefen.funnypicngif.service;

import com.mellefen.funnypicngif.model.ResponseModel;

import retrofit2.Call;
import retrofit2.http.GET;

public interface APIService {

    /**
     * Resolved against the Retrofit base URL; asks for the main screen's feed of posts.
     */
    @GET("posts/?number=100")
    Call<ResponseModel> getPosts();
}
