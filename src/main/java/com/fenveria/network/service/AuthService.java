/*
 * Retrofit calls for token requests, logout and user creation. Every token call posts a
 * form-encoded body to a caller-supplied URL and returns the raw Retrofit Response. Because of
 * that, a non-2xx status reaches the subscriber as a value with an error code instead of an
 * Observable error. The grant type, credentials, refresh token or authorization code become form
 * fields.
 */
package com.fenveria.network.service;

import io.reactivex.Observable;

import com.fenveria.network.model.TokenNetwork;
import com.fenveria.network.model.UserNetwork;
import com.fenveria.network.model.request.CreationUserData;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface AuthService {

  @FormUrlEncoded
  @POST
  Observable<Response<TokenNetwork>> refreshToken(@Url String url,
      @Field("refresh_token") String refreshToken, @Field("grant_type") String grantType);

  @FormUrlEncoded
  @POST
  Observable<Response<TokenNetwork>> login(@Url String url, @Field("grant_type") String grantType,
      @Field("username") String username, @Field("password") String password,
      @Field("scope") String scope);

  @FormUrlEncoded
  @POST
  Observable<Response<TokenNetwork>> clientCredentials(@Url String url,
      @Field("grant_type") String grantType, @Field("scope") String scope);

  @FormUrlEncoded
  @POST
  Observable<Response<TokenNetwork>> loginWithAuthCode(@Url String url,
      @Field("grant_type") String grantType,
      @Field("code") String authCode,
      @Field("redirect_uri") String callback,
      @Field("scope") String scope);

  /**
   * The Void response body is discarded, so callers can only check the status.
   */
  @FormUrlEncoded
  @POST
  Observable<Response<Void>> logout(@Url String url, @Field("token") String accessToken);

  /**
   * No form encoding here: the body is serialized by whichever converter the Retrofit instance was
   * built with.
   */
  @POST
  Observable<Response<UserNetwork>> createUser(@Url String url, @Body CreationUserData body);
}
