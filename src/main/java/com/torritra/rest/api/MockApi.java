/*
 * Implements RestApi without any network access. Both notification methods return null instead of
 * a Call, so callers receive nothing to execute.
 */
package com.torritra.rest.api;

import retrofit.Call;
import retrofit.http.Path;
import retrofit.http.Query;

public class MockApi implements RestApi {

    @Override
    public Call<Object> notifyCloudinaryAttachmentUpload(@Path("public_id") String publicID) {
        return null;
    }

    @Override
    public Call<Object> notifyCloudinarySpokesmanUpload(@Path("public_id") String publicID, @Query("photo_type") Integer photo_type) {
        return null;
    }
}
