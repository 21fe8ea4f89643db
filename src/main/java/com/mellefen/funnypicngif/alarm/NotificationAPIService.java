/*
 * Retrofit interface whose getPosts requests posts/?number=5, relative to the base URL, decoded
 * into ResponseModel.
 */
package com.mellefen.funnypicngif.alarm;

import com.mellefen.funnypicngif.model.ResponseModel;

import retrofit2.Call;
import retrofit2.http.GET;

public interface NotificationAPIService {
	
	@GET("posts/?number=5")
	  Call<ResponseModel> getPosts();

}
