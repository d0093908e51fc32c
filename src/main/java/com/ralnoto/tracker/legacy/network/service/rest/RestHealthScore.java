/*
 * Retrofit POST calls that return DatumHealthScores, one sending an InstantHSRequest body and the
 * other a DeltaDaysRequest body.
 */
package com.ralnoto.tracker.legacy.network.service.rest;

import io.reactivex.Observable;

import com.ralnoto.tracker.legacy.model.beans.DatumHealthScores;
import com.ralnoto.tracker.legacy.model.request.DeltaDaysRequest;
import com.ralnoto.tracker.legacy.model.request.InstantHSRequest;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RestHealthScore {
    @POST("/{uri}")
    Observable<DatumHealthScores> getInstantHealthScore(@Path(encoded = true, value = "uri") String path, @Body InstantHSRequest body);

    @POST("/{uri}")
    Observable<DatumHealthScores> getTimeLine(@Path(encoded = true, value = "uri") String path, @Body DeltaDaysRequest body);
}
