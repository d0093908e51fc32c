/*
 * Retrofit declarations for reading and uploading body measurements, blood pressure and weight
 * readings, and for reading the health score. Each resource follows one pattern: a GET to a
 * caller-given URL filtered by `latest`, `from` and `before` returns a collection, and a POST
 * uploads one reading. The POST can carry the synchronous header, and the server echoes the stored
 * entity back. All results are wrapped in Response, so HTTP error statuses come back as values
 * rather than Observable errors.
 */
package com.fenveria.network.service;

import io.reactivex.Observable;

import com.fenveria.network.model.BloodPressureNetwork;
import com.fenveria.network.model.BloodPressureToUploadNetwork;
import com.fenveria.network.model.BodyNetwork;
import com.fenveria.network.model.BodyToUploadNetwork;
import com.fenveria.network.model.CollectionNetwork;
import com.fenveria.network.model.HealthScoreNetwork;
import com.fenveria.network.model.WeightNetwork;
import com.fenveria.network.model.WeightToUploadNetwork;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface HealthDataService {

  // --------------------------------------- Body Rest API -------------------------------------- //
  @GET
  Observable<Response<CollectionNetwork<BodyNetwork>>> getBodies(@Url String url, @Query("latest") String latest,
      @Query("from") String from, @Query("before") String before);

  /**
   * Retrofit omits the X-fenveria-Synchronous header when synchronous is null.
   */
  @POST
  Observable<Response<BodyNetwork>> postBody(@Url String url, @Body BodyToUploadNetwork data,
      @Header("X-fenveria-Synchronous") Boolean synchronous);

  // --------------------------------------- BloodPressure Rest API ----------------------------- //
  @GET
  Observable<Response<CollectionNetwork<BloodPressureNetwork>>> getBloodPressure(@Url String url, @Query("latest") String latest,
      @Query("from") String from, @Query("before") String before);

  /**
   * Same upload contract as postBody, including how a null `synchronous` is handled.
   */
  @POST
  Observable<Response<BloodPressureNetwork>> postBloodPressure(@Url String url, @Body BloodPressureToUploadNetwork data,
      @Header("X-fenveria-Synchronous") Boolean synchronous);

  // --------------------------------------- Weight Rest API -------------------------------------//
  @GET
  Observable<Response<CollectionNetwork<WeightNetwork>>> getWeights(@Url String url, @Query("latest") String latest,
      @Query("from") String from, @Query("before") String before);

  /**
   * The weight upload mirrors the body and blood pressure posts. The health score read, further
   * down, accepts only the `latest` filter.
   */
  @POST
  Observable<Response<WeightNetwork>> postWeight(@Url String url, @Body WeightToUploadNetwork data,
      @Header("X-fenveria-Synchronous") Boolean synchronous);

  // --------------------------------------- HealthScore Rest API ------------------------------- //
  @GET
  Observable<Response<CollectionNetwork<HealthScoreNetwork>>> getHealthScore(@Url String url, @Query("latest") String latest);
}
