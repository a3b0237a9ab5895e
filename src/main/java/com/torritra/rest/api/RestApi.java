/*
 * Retrofit endpoints that tell the server about a finished Cloudinary upload. public_id is placed
 * into the path, and a null photo_type is left out of the query string.
 */
package com.torritra.rest.api;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Interface de l'API
 * 
 */
public interface RestApi {

	@GET("upload_cloudinary_attachment/{public_id}")
	Call<Object> notifyCloudinaryAttachmentUpload(@Path("public_id") String publicID);

	@GET("upload_cloudinary_spokesman/{public_id}")
	Call<Object> notifyCloudinarySpokesmanUpload(@Path("public_id") String publicID, @Query("photo_type") Integer photo_type);

}
