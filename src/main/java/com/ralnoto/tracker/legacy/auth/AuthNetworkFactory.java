/*
 * Declares factory methods for OkHttp pieces: an Interceptor built from a header map, signing and
 * retry Interceptors, and an Authenticator.
 */
package com.ralnoto.tracker.legacy.auth;

import java.util.Map;

import okhttp3.Authenticator;
import okhttp3.Interceptor;

public interface AuthNetworkFactory {
    Interceptor createInterceptor(Map<String, String> headers);

    Interceptor createSigningInterceptor();

    Interceptor createRetryInterceptor();

    Authenticator createAuthenticator();
}
