/*
 * Declares Retrofit reads for BMI, summary and weight collections. All three share one shape: an
 * unencoded path after the host root and a query map, each returning a Single that emits a
 * CollectionModel of the matching type.
 */
package com.ralnoto.tracker.shared.network.services.interfaces;

import io.reactivex.Single;

import com.ralnoto.tracker.shared.network.models.BmiModel;
import com.ralnoto.tracker.shared.network.models.CollectionModel;
import com.ralnoto.tracker.shared.network.models.SummaryModel;
import com.ralnoto.tracker.shared.network.models.WeightModel;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface SummariesRetrofitService {

    @GET("/{path}")
    Single<CollectionModel<BmiModel>> getBmiCollection(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> parameters);

    @GET("/{path}")
    Single<CollectionModel<SummaryModel>> getSummariesCollection(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> parameters);

    @GET("/{path}")
    Single<CollectionModel<WeightModel>> getWeightCollection(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> parameters);

}
