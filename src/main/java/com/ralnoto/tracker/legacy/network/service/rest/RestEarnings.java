/*
 * Retrofit GET calls that fetch earning models and earnings. Each one uses an unencoded path
 * resolved from the host root and adds the map's entries as query parameters.
 */
package com.ralnoto.tracker.legacy.network.service.rest;

import io.reactivex.Observable;

import com.ralnoto.tracker.legacy.model.beans.EarningModelsResult;
import com.ralnoto.tracker.legacy.model.beans.EarningsResult;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface RestEarnings {
    @GET("/{path}")
    Observable<EarningModelsResult> getEarningModelsObservable(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> queries);

    @GET("/{path}")
    Observable<EarningsResult> getEarningsObservable(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> queries);
}
