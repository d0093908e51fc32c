package com.ralnoto.tracker.legacy.network.service.rest;

import bo.p_2;

import com.ralnoto.tracker.legacy.model.beans.ChallengesResult;
import com.ralnoto.tracker.legacy.model.beans.Group;
import com.ralnoto.tracker.legacy.model.beans.GroupsResult;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface RestGroup {
    @GET("/{path}/{id}")
    p_2<Group> getGroup(@Path(encoded = true, value = "path") String path);

    /**
     * id is escaped, unlike path, so a slash in id becomes %2F and stays one segment.
     */
    @GET("/{path}/{id}")
    p_2<Group> getGroup(@Path(encoded = true, value = "path") String path, @Path("id") String id);

    @GET("/{path}")
    p_2<ChallengesResult> getGroupChallenges(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> queries);

    @GET("/{path}")
    p_2<GroupsResult> getGroups(@Path(encoded = true, value = "path") String path);

    /**
     * Overload that adds query parameters; a null map entry throws.
     */
    @GET("/{path}")
    p_2<GroupsResult> getGroups(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> queries);
}
