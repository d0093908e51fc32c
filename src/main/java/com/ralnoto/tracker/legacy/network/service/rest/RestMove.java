/*
 * Retrofit calls for a move and its comments. They fetch a move with or without trackpoints, fetch
 * a sum, list comments, and post, update and delete comments.
 */
package com.ralnoto.tracker.legacy.network.service.rest;

import io.reactivex.Observable;

import com.ralnoto.tracker.legacy.model.beans.Comment;
import com.ralnoto.tracker.legacy.model.beans.CommentsResult;
import com.ralnoto.tracker.legacy.model.beans.PostCommentRequest;
import com.ralnoto.tracker.legacy.model.beans.Sum;
import com.ralnoto.tracker.legacy.model.beans.UpdateCommentRequest;
import com.ralnoto.tracker.legacy.model.beans.UserMove;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface RestMove {
    /**
     * Response<Void> discards the body but keeps the status code, so the caller can check whether
     * the delete succeeded.
     */
    @DELETE("/{path}")
    Observable<Response<Void>> deleteComment(@Path(encoded = true, value = "path") String path);

    /**
     * Takes a complete URL, so the caller supplies any query string already built into it.
     */
    @GET
    Observable<CommentsResult> getComments(@Url String path);

    /**
     * Returns the parsed CommentsResult directly instead of an Observable. The ids string becomes
     * the ids query parameter, added alongside the map's entries.
     */
    @GET("/{path}")
    CommentsResult getCommentsWithoutObservable(@Path(encoded = true, value = "path") String path, @Query("ids") String query, @QueryMap Map<String, String> queries);

    /**
     * The boolean is sent as trackpoints=true or trackpoints=false.
     */
    @GET("/{path}")
    Observable<UserMove> getMove(@Path(encoded = true, value = "path") String path, @Query("trackpoints") boolean query);

    /**
     * The string is sent as the sum query parameter and is percent-encoded where needed.
     */
    @GET("/{path}")
    Observable<Sum> getSum(@Path(encoded = true, value = "path") String path, @Query("sum") String query);

    @POST("/{path}")
    Observable<Comment> postComment(@Path(encoded = true, value = "path") String path, @Body PostCommentRequest body);

    @POST("/{path}")
    Observable<Comment> updateComment(@Path(encoded = true, value = "path") String path, @Body UpdateCommentRequest body);
}
