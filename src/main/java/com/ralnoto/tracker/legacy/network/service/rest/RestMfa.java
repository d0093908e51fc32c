package com.ralnoto.tracker.legacy.network.service.rest;

import bo.p_2;

import com.ralnoto.tracker.legacy.model.beans.mfa.AddPhoneNumberRequest;
import com.ralnoto.tracker.legacy.model.beans.mfa.PostPhoneVerificationCodeRequest;
import com.ralnoto.tracker.legacy.model.beans.mfa.Profile;
import com.ralnoto.tracker.legacy.model.beans.mfa.ResendPhoneVerificationCodeRequest;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Every phone verification call answers with a Profile; only getProfile is a GET, and the rest
 * send a request body.
 */
public interface RestMfa {
    @POST("/{path}")
    p_2<Profile> addPhoneNumber(@Path(encoded = true, value = "path") String path, @Body AddPhoneNumberRequest body);

    @GET("/{path}")
    p_2<Profile> getProfile(@Path(encoded = true, value = "path") String path);

    @POST("/{path}")
    p_2<Profile> postPhoneVerificationCode(@Path(encoded = true, value = "path") String path, @Body PostPhoneVerificationCodeRequest body);

    @POST("/{path}")
    p_2<Profile> resendPhoneVerificationCode(@Path(encoded = true, value = "path") String path, @Body ResendPhoneVerificationCodeRequest body);
}
