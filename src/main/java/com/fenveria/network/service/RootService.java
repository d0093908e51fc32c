package com.fenveria.network.service;

import bo.p_2;

import com.fenveria.network.model.RootNetwork;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Fetches the root document from the URL the caller supplies.
 */
public interface RootService {

  @GET
  p_2<Response<RootNetwork>> getRoot(@Url String url);
}
