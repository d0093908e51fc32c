/*
 * Fetches the root model at the host root: the int id becomes a path segment, so id 7 requests
 * /7/, keeping the trailing slash.
 */
package com.ralnoto.tracker.shared.network.services.interfaces;

import io.reactivex.Single;

import com.ralnoto.tracker.shared.network.models.RootModel;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface RootRetrofitService {
    @GET("/{id}/")
    Single<RootModel> getRoot(@Path(value = "id", encoded = true) int id);
}
