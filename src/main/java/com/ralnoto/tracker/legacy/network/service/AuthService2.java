/*
 * Obtains and revokes OAuth2 tokens through the RestToken API. Every public request first fetches
 * the root resource and then reads the target URL from its links ("oauth2-token" or
 * "oauth2-revoke"), so no endpoint path is fixed in this class. The token requests differ only in
 * their form parameters: client credentials with scope "user", or the password grant with scope
 * "all" plus the user's e-mail and password. Revocation sends one request per token and emits only
 * the tokens the server accepted.
 */
package com.ralnoto.tracker.legacy.network.service;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.ObservableSource;

import com.ralnoto.tracker.legacy.model.beans.RootResult;
import com.ralnoto.tracker.legacy.model.beans.TokenResult;
import com.ralnoto.tracker.legacy.network.service.rest.RestToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.network3.ApiClient;
import app.network3.ResourceLink;

import retrofit2.Response;

public class AuthService2 {

    /**
     * Built once in the constructor from the compact Retrofit client and used for the root, token
     * and revoke calls.
     */
    private RestToken tokenApi;

    public AuthService2() {
        tokenApi = ApiClient.getInstance().createCompactRetrofit().create(RestToken.class);
    }

    private Map clientCredentialsParams() {
        Map<String, String> params = new HashMap<>();

        params.put("grant_type", "client_credentials");
        params.put("scope", "user");
        params.put("client_id", "YOUR_CLIENT_ID");
        params.put("client_secret", "YOUR_CLIENT_SECRET");

        return params;
    }

    private Map passwordParams(String email, String password) {
        Map<String, String> params = new HashMap<>();

        params.put("grant_type", "password");
        params.put("scope", "all");
        params.put("client_id", "YOUR_CLIENT_ID");
        params.put("client_secret", "YOUR_CLIENT_SECRET");
        params.put("username", email);
        params.put("password", password);

        return params;
    }

    private Map tokenParams(String token) {
        Map<String, String> params = new HashMap<>();

        params.put("token", token);

        return params;
    }

    /**
     * Resolves the root's "oauth2-token" link and posts the given grant parameters there.
     */
    private ObservableSource<TokenResult> fetchAuthToken(Map authParams, RootResult rootResult) {

        String tokenUrl = ResourceLink.findDecodedServerPath(rootResult.getLinks(), "oauth2-token");

        return tokenApi.fetchAuthTokenObservable(tokenUrl, authParams);
    }

    /**
     * A successful response emits the token itself; any other status emits nothing, so that token
     * is absent from revokeAll's output without an error.
     */
    private static ObservableSource toRevokedToken(String token, Response response) {
        if (response.isSuccessful()) {
            return Observable.just(token);
        } else {
            return Observable.empty();
        }
    }

    private ObservableSource<String> revokeTokens(List<String> tokens, RootResult rootResult) {
        String revokeTokenUrl = ResourceLink.findDecodedServerPath(rootResult.getLinks(), "oauth2-revoke");

        // One observable per token; an empty list gives no requests.
        List<Observable> resultObs = new ArrayList<>();
        for (String token : tokens) {
            resultObs.add(tokenApi.revokeToken(revokeTokenUrl, tokenParams(token))
                .flatMap(response -> toRevokedToken(token, (Response) response)));

        }

        // mergeDelayError runs every revocation and holds back any error until all have finished,
        // so one failed call does not cancel the rest; an empty list completes with no items.
        return (ObservableSource) Observable.mergeDelayError((Iterable) resultObs);
    }

    public Observable<TokenResult> authenticateClient() {
        Map authParams = clientCredentialsParams();

        return requestToken(authParams);
    }

    /** Signs in with e-mail and password; emits the token result once. */
    public Single<TokenResult> login(String email, String password) {
        // firstOrError takes the first token result; if the chain completes without one, the
        // Single fails with NoSuchElementException.
        return loginWithPassword(email, password).firstOrError();
    }

    public Observable<TokenResult> loginWithPassword(String email, String password) {
        Map params = passwordParams(email, password);

        return requestToken(params);
    }

    /**
     * Shared by both grant types: the root is fetched first, then the token request is made inside
     * the same chain.
     */
    public Observable<TokenResult> requestToken(Map params) {
        return tokenApi.fetchRootObservable(2)
            .flatMap(rootResult -> fetchAuthToken(params, (RootResult) rootResult));
    }

    /**
     * Emits each token whose revoke call succeeded, in completion order rather than list order.
     */
    public Observable<String> revokeAll(List<String> tokens) {

        return tokenApi.fetchRootObservable(2)
            .flatMap(rootResult -> revokeTokens(tokens, (RootResult) rootResult));
    }

}
