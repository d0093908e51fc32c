/*
 * Retrofit calls for tokens and root lookup. They fetch and revoke an auth token with form-encoded
 * fields, fetch a RootResult by numeric id, and read aggregates and links. The token and root
 * fetches each come in two forms that send the same request: one returns the parsed result
 * directly, the other an Observable.
 */
package com.ralnoto.tracker.legacy.network.service.rest;

import io.reactivex.Observable;

import com.ralnoto.tracker.legacy.model.beans.Aggregates;
import com.ralnoto.tracker.legacy.model.beans.LinksResult;
import com.ralnoto.tracker.legacy.model.beans.RootResult;
import com.ralnoto.tracker.legacy.model.beans.TokenResult;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface RestToken {
    @FormUrlEncoded
    @POST("/{uri}")
    TokenResult fetchAuthToken(@Path(encoded = true, value = "uri") String path, @FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("/{uri}")
    Observable<TokenResult> fetchAuthTokenObservable(@Path(encoded = true, value = "uri") String path, @FieldMap Map<String, String> fields);

    /**
     * The int id fills the single path segment and the trailing slash is kept, so id 7 requests
     * /7/.
     */
    @GET("/{id}/")
    RootResult fetchRoot(@Path(encoded = true, value = "id") int id);

    @GET("/{id}/")
    Observable<RootResult> fetchRootObservable(@Path(encoded = true, value = "id") int id);

    /**
     * The map's entries are appended as query parameters to the unencoded path.
     */
    @GET("/{uri}")
    Observable<Aggregates> getAggregates(@Path(encoded = true, value = "uri") String path, @QueryMap Map<String, String> queries);

    @GET("/{uri}")
    Observable<LinksResult> getLinksResult(@Path(encoded = true, value = "uri") String path);

    /**
     * Response<ResponseBody> leaves the raw body unconverted and exposes the status, so the
     * outcome of the revoke is read from the response code.
     */
    @FormUrlEncoded
    @POST("/{uri}")
    Observable<Response<ResponseBody>> revokeToken(@Path(encoded = true, value = "uri") String path, @FieldMap Map<String, String> fields);
}
