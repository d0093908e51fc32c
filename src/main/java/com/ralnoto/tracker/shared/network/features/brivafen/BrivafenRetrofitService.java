package com.ralnoto.tracker.shared.network.features.brivafen;

import bo.y_2;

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

/**
 * Paths are inserted unescaped and resolve against the base URL's host root.
 */
public interface BrivafenRetrofitService {

    @GET
    y_2<CollectionModel<StipulationModel>> getBrivafenByNextLink(@Url String nextUrl);

    /**
     * Results are wrapped in Result, so HTTP and network failures come back as values to inspect,
     * not as stream errors.
     */
    @GET("/{path}")
    y_2<Result<CollectionModel<StipulationModel>>> getBrivafenResult(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> parameters);

    @POST("/{path}")
    y_2<AgreementModel> postAgreement(@Path(value = "path", encoded = true) String path, @Body AgreementModel agreementModel);

    /**
     * id is inserted unescaped after path. It must already be URL-safe.
     */
    @POST("/{path}/{id}")
    y_2<AgreementModel> postAgreementDecision(@Path(value = "path", encoded = true) String path, @Path(value = "id", encoded = true) String id, @Body AgreementModel.AgreementDecisionModel agreementModel);

}
