/*
 * Retrofit declaration of the MailChimp member endpoints used to read, create and change a
 * member's subscription. Every call takes the caller-built Authorization header and returns an
 * RxJava Observable that emits the parsed response. All calls except creation also address one
 * member through the {md5} path segment.
 */
package com.ralnoto.tracker.legacy.network.service.rest.mailchimp;

import io.reactivex.Observable;

import com.ralnoto.tracker.legacy.model.beans.MailchimpMemberInfo;
import com.ralnoto.tracker.legacy.model.beans.SubscribeUserRequest;
import com.ralnoto.tracker.legacy.model.beans.SubscribeUserResult;
import com.ralnoto.tracker.legacy.model.beans.SubscriptionResult;
import com.ralnoto.tracker.legacy.model.beans.UnsubscribeUserRequest;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RestMailChimp
{
    /**
     * The same member path serves this read and both PATCH updates below; only the body type
     * differs between subscribing and unsubscribing.
     */
    @GET("members/{md5}")
    Observable<MailchimpMemberInfo> getMembersInfo(@Path("md5") String memberId, @Header("Authorization") String authHeader);

    @POST("members")
    Observable<SubscriptionResult> postUser(@Body UnsubscribeUserRequest user, @Header("Authorization") String authHeader);

    @PATCH("members/{md5}")
    Observable<SubscribeUserResult> subscribeUser(@Body SubscribeUserRequest user, @Path("md5") String memberId, @Header("Authorization") String authHeader);

    @PATCH("members/{md5}")
    Observable<SubscriptionResult> unSubscribeUser(@Body UnsubscribeUserRequest user, @Path("md5") String memberId, @Header("Authorization") String authHeader);
}
