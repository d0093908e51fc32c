/*
 * Retrofit calls around a Profile: reading it, adding a phone number, posting a phone verification
 * code and asking for the code to be resent. Every call returns an Observable of the Profile. The
 * three POSTs send their request object as the body, and all paths are inserted unencoded after a
 * leading slash.
 */
package com.ralnoto.tracker.legacy.network.service.rest;

import io.reactivex.Observable;

import com.ralnoto.tracker.legacy.model.beans.mfa.AddPhoneNumberRequest;
import com.ralnoto.tracker.legacy.model.beans.mfa.PostPhoneVerificationCodeRequest;
import com.ralnoto.tracker.legacy.model.beans.mfa.Profile;
import com.ralnoto.tracker.legacy.model.beans.mfa.ResendPhoneVerificationCodeRequest;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RestMfa {
    @POST("/{path}")
    Observable<Profile> addPhoneNumber(@Path(encoded = true, value = "path") String path, @Body AddPhoneNumberRequest body);

    /**
     * The only call here with no body: a plain GET of the Profile.
     */
    @GET("/{path}")
    Observable<Profile> getProfile(@Path(encoded = true, value = "path") String path);

    @POST("/{path}")
    Observable<Profile> postPhoneVerificationCode(@Path(encoded = true, value = "path") String path, @Body PostPhoneVerificationCodeRequest body);

    @POST("/{path}")
    Observable<Profile> resendPhoneVerificationCode(@Path(encoded = true, value = "path") String path, @Body ResendPhoneVerificationCodeRequest body);
}
