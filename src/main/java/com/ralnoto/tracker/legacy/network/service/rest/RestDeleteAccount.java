/*
 * Retrofit calls used around account deletion: two DELETE requests on caller-supplied paths, and a
 * POST that sends a UserProfileRequest body and returns the resulting profile.
 */
package com.ralnoto.tracker.legacy.network.service.rest;

import io.reactivex.Completable;
import io.reactivex.Observable;

import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.request.UserProfileRequest;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RestDeleteAccount {
    /**
     * Completable ignores any response body and signals only success or failure.
     */
    @DELETE("/{path}")
    Completable deleteDevice(@Path(encoded = true, value = "path") String path);

    /**
     * Response<ResponseBody> exposes the status code and the raw, unconverted body.
     */
    @DELETE("/{path}")
    Observable<Response<ResponseBody>> deleteItem(@Path(encoded = true, value = "path") String path);

    @POST("/{path}")
    Observable<UserProfileResult> updateUserProfileForDeletion(@Path(encoded = true, value = "path") String path, @Body UserProfileRequest body);
}
