/*
 * Declares Retrofit calls that read lifestyle collections and upload one lifestyle entry.
 */
package com.ralnoto.tracker.shared.network.services.interfaces;

import io.reactivex.Single;

import com.ralnoto.tracker.shared.network.models.CollectionModel;
import com.ralnoto.tracker.shared.network.models.LifestylesModel;
import com.ralnoto.tracker.shared.network.models.LifestylesRequestBody;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface LifestylesRetrofitService {

    @GET("/{path}")
    Single<CollectionModel<LifestylesModel>> getLifestyles(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> parameters);

    /**
     * A POST whose Single emits the LifestylesModel the server returns for the posted body.
     */
    @POST("/{path}")
    Single<LifestylesModel> uploadLifestyleObservable(@Path(value = "path", encoded = true) String path, @Body LifestylesRequestBody lifestyleRequestBody);
}
