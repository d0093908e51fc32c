/*
 * Declares Retrofit reads of a user's health-score collection, either by path and query map or by
 * a full paging URL, plus a POST that returns a single health-score delta.
 */
package com.ralnoto.tracker.shared.network.features.healthscore;

import io.reactivex.Single;

import com.ralnoto.tracker.shared.network.features.healthscore.models.HealthScoreDeltaBody;
import com.ralnoto.tracker.shared.network.features.healthscore.models.HealthScoreModel;
import com.ralnoto.tracker.shared.network.models.CollectionModel;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface HealthScoreRetrofitService {
    @GET("/{path}")
    Single<CollectionModel<HealthScoreModel>> getUserHealthScore(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> parameters);

    @GET
    Single<CollectionModel<HealthScoreModel>> getUserHealthScore(@Url String url);

    /**
     * Despite the get prefix this is a POST: the body carries the delta request and the server
     * replies with one HealthScoreModel.
     */
    @POST("/{path}")
    Single<HealthScoreModel> getUserHealthScoreDelta(@Path(value = "path", encoded = true) String path, @Body HealthScoreDeltaBody healthScoreDeltaBody);
}
