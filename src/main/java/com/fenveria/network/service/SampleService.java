/*
 * Uploads batches of daily or plain samples as a JSON list. The server answers with a list of
 * strings, wrapped in Response so error statuses arrive as values.
 */
package com.fenveria.network.service;

import io.reactivex.Observable;

import com.fenveria.network.model.DailySampleNetwork;
import com.fenveria.network.model.SampleNetwork;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface SampleService {

  @POST
  Observable<Response<List<String>>> postDailySample(@Url String url, @Body List<DailySampleNetwork> data);

  @POST
  Observable<Response<List<String>>> postSample(@Url String url, @Body List<SampleNetwork> data);
}
