/*
 * Generic escape hatch for calling arbitrary endpoints. The caller supplies the full URL, headers
 * and query or body maps, and receives either untyped JSON or just the status. Each method wraps
 * the result in a Retrofit Response, so HTTP error codes arrive as values for the caller to
 * inspect.
 */
package com.fenveria.network.service;

import io.reactivex.Observable;

import com.google.gson.JsonElement;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface CustomAPICallService {

  @GET
  Observable<Response<JsonElement>> get(@Url String url, @HeaderMap Map<String, String> headers, @QueryMap Map<String, String> queryParams );

  @DELETE
  Observable<Response<Void>> delete(@Url String url, @HeaderMap Map<String, String> headers);

  @POST
  Observable<Response<JsonElement>> post(@Url String url, @HeaderMap Map<String, String> headers, @Body JsonElement body);
  /**
   * Unlike `post`, the map entries are sent as form fields rather than as a JSON body.
   */
  @FormUrlEncoded
  @POST
  Observable<Response<JsonElement>> postEncoded(@Url String url, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> body);
}
