/*
 * Declares the goals HTTP calls for Retrofit, each returning an Rx type that sends its request
 * when subscribed. Most calls take a relative path lifted from a resource link and put it into the
 * template with its slashes intact, and a query map adds filters and paging parameters.
 */
package com.norvolio.network;

import com.norvolio.network.models.CatalogGoalModel;
import com.norvolio.network.models.CheckInGoalRequestBody;
import com.norvolio.network.models.GoalScheduleModel;
import com.norvolio.network.models.GoalScheduleRequestBody;
import com.norvolio.network.models.JoinGoalRequestBody;
import com.norvolio.network.models.QuitGoalRequestBody;
import com.norvolio.network.models.UserGoalModel;
import com.ralnoto.tracker.shared.network.models.CollectionModel;

import java.util.Map;

import io.reactivex.Completable;
import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The goals resources. Paths come from the links of the user and root resources (the goals,
 * catalog goals and schedules relations, a schedule's self link); they are inserted unescaped.
 * Lists are paged: the overloads taking a whole URL follow a page's "next" link.
 */
public interface GoalsRetrofitService {

    /**
     * Each template begins with a slash, so Retrofit resolves it from the host root rather than
     * under any path of the base URL.
     */
    @POST("/{path}")
    Single<UserGoalModel> joinGoal(@Path(value = "path", encoded = true) String path, @Body JoinGoalRequestBody body);

    /**
     * Same URL shape as checkInGoal; only the body tells the two calls apart, with
     * QuitGoalRequestBody carrying the abandoned status.
     */
    @POST("/{path}/{id}")
    Single<UserGoalModel> quitGoal(@Path(value = "path", encoded = true) String path, @Path(value = "id", encoded = true) String goalId, @Body QuitGoalRequestBody body);

    @POST("/{path}/{id}")
    Single<UserGoalModel> checkInGoal(@Path(value = "path", encoded = true) String path, @Path(value = "id", encoded = true) String goalId, @Body CheckInGoalRequestBody body);

    @GET("/{path}")
    Single<CollectionModel<UserGoalModel>> getJoinedGoals(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> query);

    @GET
    Single<CollectionModel<UserGoalModel>> getJoinedGoals(@Url String url);

    @GET("/{path}")
    Single<CollectionModel<UserGoalModel>> getCompletedGoals(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> query);

    @GET
    Single<CollectionModel<UserGoalModel>> getCompletedGoals(@Url String url);

    @GET("/{path}")
    Single<CollectionModel<CatalogGoalModel>> getCatalogGoals(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> query);

    @GET
    Single<CollectionModel<CatalogGoalModel>> getCatalogGoals(@Url String url);

    @GET("/{path}")
    Single<CollectionModel<GoalScheduleModel>> getGoalSchedule(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> query);

    @POST("/{path}")
    Single<GoalScheduleModel> postGoalSchedule(@Path(value = "path", encoded = true) String path, @Body GoalScheduleRequestBody body);

    /**
     * path is the schedule's self link; the Completable completes on a successful response and
     * carries no value.
     */
    @DELETE("/{path}")
    Completable deleteGoalSchedule(@Path(value = "path", encoded = true) String path);
}
