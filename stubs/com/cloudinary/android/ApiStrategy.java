/*
 * Stand-in for cloudinary-android, which no registry serves here: cloudinary-core loads an Admin API
 * strategy by this class name when it is made. The app never calls the Admin API, so this one
 * refuses every call.
 */
package com.cloudinary.android;

import com.cloudinary.Api;
import com.cloudinary.api.ApiResponse;
import com.cloudinary.strategies.AbstractApiStrategy;

import java.util.Map;

public class ApiStrategy extends AbstractApiStrategy {

    @Override
    public ApiResponse callApi(Api.HttpMethod method, Iterable<String> uri, Map<String, ? extends Object> params,
                               Map options) throws Exception {
        throw new UnsupportedOperationException("The Admin API is not part of this stand-in");
    }
}
