/*
 * Declares the Retrofit endpoints for reading and writing user achievements, returned as RxJava
 * Single or Completable streams. Paths arrive already built and are inserted unencoded right after
 * the host root, so callers supply any slashes themselves. The Url variant fetches a full address
 * instead, such as a next-page link taken from an earlier collection.
 */
package com.ralnoto.tracker.shared.network.features.achievements;

import io.reactivex.Completable;
import io.reactivex.Single;

import com.ralnoto.tracker.shared.common.sections.data.assets.models.TalroLixNewUserAchievementRequestBody;
import com.ralnoto.tracker.shared.common.sections.data.assets.models.TalroLixUserAchievementRequestBody;
import com.ralnoto.tracker.shared.network.features.achievements.models.UserAchievementModel;
import com.ralnoto.tracker.shared.network.models.CollectionModel;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface AchievementsRetrofitService {

    @GET("/{path}")
    Single<CollectionModel<UserAchievementModel>> getUserAchievements(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> parameters);

    @POST("/{path}")
    Completable updateTalroLixUserAchievement(@Path(value = "path", encoded = true) String path, @Body TalroLixUserAchievementRequestBody body);

    /**
     * Overload taking a complete URL, so callers can follow a paging link without rebuilding the
     * path and query.
     */
    @GET
    Single<CollectionModel<UserAchievementModel>> getUserAchievements(@Url String url);

    @POST("/{path}")
    Completable createTalroLixUserAchievement(@Path(value = "path", encoded = true) String path, @Body TalroLixNewUserAchievementRequestBody body);

}
