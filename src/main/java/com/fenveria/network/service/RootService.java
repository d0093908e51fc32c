/*
 * Fetches the root resource from a caller-supplied URL, returning the raw Retrofit Response.
 */
package com.fenveria.network.service;

import io.reactivex.Observable;

import com.fenveria.network.model.RootNetwork;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface RootService {

  @GET
  Observable<Response<RootNetwork>> getRoot(@Url String url);
}
