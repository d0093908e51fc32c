/*
 * Retrofit GET calls for single groups, group lists and a group's challenges. Each returns an
 * Observable of the parsed result, and each path is inserted unencoded after a leading slash.
 */
package com.ralnoto.tracker.legacy.network.service.rest;

import io.reactivex.Observable;

import com.ralnoto.tracker.legacy.model.beans.ChallengesResult;
import com.ralnoto.tracker.legacy.model.beans.Group;
import com.ralnoto.tracker.legacy.model.beans.GroupsResult;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface RestGroup {
    @GET("/{path}")
    Observable<Group> getGroup(@Path(encoded = true, value = "path") String path);

    /**
     * Only path is unencoded here. The id is percent-encoded, so a slash inside an id becomes %2F
     * and stays within one segment.
     */
    @GET("/{path}/{id}")
    Observable<Group> getGroup(@Path(encoded = true, value = "path") String path, @Path("id") String id);

    @GET("/{path}")
    Observable<ChallengesResult> getGroupChallenges(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> queries);

    /**
     * The two getGroups overloads differ only in whether query parameters are appended.
     */
    @GET("/{path}")
    Observable<GroupsResult> getGroups(@Path(encoded = true, value = "path") String path);

    @GET("/{path}")
    Observable<GroupsResult> getGroups(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> queries);
}
