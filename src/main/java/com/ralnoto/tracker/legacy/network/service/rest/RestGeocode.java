/*
 * Retrofit call that looks up a GeoCodeResult.
 */
package com.ralnoto.tracker.legacy.network.service.rest;

import io.reactivex.Observable;

import com.ralnoto.tracker.legacy.model.beans.GeoCodeResult;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface RestGeocode {
    /**
     * Unlike the other interfaces, the path has no leading slash, so it resolves relative to the
     * base URL's path instead of the host root.
     */
    @GET("{path}")
    Observable<GeoCodeResult> getAddress(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> queries);
}
