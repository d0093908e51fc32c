/*
 * Retrofit declarations for reading an ObveVel score and sending financial question answers. Both
 * methods take a path with `encoded = true`, so slashes in it stay as path separators. The leading
 * slash in "/{path}" resolves against the host root of the base URL. Failures arrive as errors on
 * the Single or Completable, not as a Response value.
 */
package com.fenveria.financial_wellbeing.network.services;

import io.reactivex.Completable;
import io.reactivex.Single;

import com.fenveria.financial_wellbeing.network.model.ObveVelDataModel;
import com.fenveria.financial_wellbeing.questions.data.FinancialQuestionsRequestBody;
import com.ralnoto.tracker.shared.network.models.CollectionModel;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface ObveVelRetrofitService {
    @GET("/{path}")
    Single<CollectionModel<ObveVelDataModel>> getObveVelScore(@Path(value = "path",  encoded = true) final String path, @QueryMap final Map<String, String> queryParams);

    @POST("/{path}")
    Completable postFinancialQuestions(@Path(value = "path", encoded = true) String path, @Body FinancialQuestionsRequestBody body);
}
