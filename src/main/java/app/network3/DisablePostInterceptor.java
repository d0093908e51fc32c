package app.network3;

import agreement.AccountHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps a client read-only: requests that would change data on the server (POST, PUT, PATCH,
 * DELETE) fail with an IOException before they are sent while no account is signed in, so nothing
 * is written for a user who is not signed in. ApiClient adds it to every client it builds.
 */
public class DisablePostInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String method = request.method();
        if ("GET".equals(method) || "HEAD".equals(method) || AccountHelper.isLoggedIn()) {
            return chain.proceed(request);
        }
        throw new IOException(method + " disabled without an account: " + request.url());
    }
}
