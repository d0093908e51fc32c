/*
 * Declares Retrofit calls that read Brivafen stipulation collections and post agreements and
 * agreement decisions, all as RxJava Singles.
 */
package com.ralnoto.tracker.shared.network.features.brivafen;

import io.reactivex.Single;

import com.ralnoto.tracker.legacy.model.beans.StipulationModel;
import com.ralnoto.tracker.shared.network.models.AgreementModel;
import com.ralnoto.tracker.shared.network.models.CollectionModel;

import java.util.Map;

import retrofit2.adapter.rxjava2.Result;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface BrivafenRetrofitService {

    @GET
    Single<CollectionModel<StipulationModel>> getBrivafenByNextLink(@Url String nextUrl);

    /**
     * Wrapped in Result, so HTTP error codes and network failures arrive as a value holding either
     * the response or the error, instead of failing the Single.
     */
    @GET("/{path}")
    Single<Result<CollectionModel<StipulationModel>>> getBrivafenResult(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> parameters);

    @POST("/{path}")
    Single<AgreementModel> postAgreement(@Path(value = "path", encoded = true) String path, @Body AgreementModel agreementModel);

    /**
     * Both path and id are inserted unencoded, giving a URL of host root, path, slash, id.
     */
    @POST("/{path}/{id}")
    Single<AgreementModel> postAgreementDecision(@Path(value = "path", encoded = true) String path, @Path(value = "id", encoded = true) String id, @Body AgreementModel.AgreementDecisionModel agreementModel);

}
