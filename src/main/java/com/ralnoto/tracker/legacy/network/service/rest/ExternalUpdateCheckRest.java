/*
 * Retrofit interface that fetches a Version with a GET on an unencoded path, resolved from the
 * host root.
 */
package com.ralnoto.tracker.legacy.network.service.rest;

import io.reactivex.Observable;

import com.ralnoto.tracker.legacy.model.Version;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ExternalUpdateCheckRest {
    @GET("/{path}")
    Observable<Version> getVersion(@Path(encoded = true, value = "path") String path);
}
