/*
 * Retrofit POST that sends a RegistrationRequest body to an unencoded path and returns the
 * resulting UserProfileResult as an Observable.
 */
package com.ralnoto.tracker.legacy.network.service.rest;

import io.reactivex.Observable;

import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.request.RegistrationRequest;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RestRegistration {
    @POST("/{path}")
    Observable<UserProfileResult> registration(@Path(encoded = true, value = "path") String path, @Body RegistrationRequest body);
}
