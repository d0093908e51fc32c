/*
 * Retrofit POST that passes a string map to the configured converter as the request body and
 * returns the resulting UserSubscription as an Observable.
 */
package com.ralnoto.tracker.legacy.network.service.rest;

import io.reactivex.Observable;

import com.ralnoto.tracker.legacy.model.beans.UserSubscription;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RestSubmitPurchase {
    @POST("/{path}")
    Observable<UserSubscription> submitPurchasedSubscription(@Path(encoded = true, value = "path") String path, @Body Map<String, String> body);
}
