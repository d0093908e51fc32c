package app.network3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps a client read-only: requests that would change data on the server (POST, PUT, PATCH,
 * DELETE) fail with an IOException before they are sent. ApiClient adds it while the account the
 * current sync mode needs is missing, so nothing is written for a user who is not signed in.
 */
public class DisablePostInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String method = request.method();
        if ("GET".equals(method) || "HEAD".equals(method)) {
            return chain.proceed(request);
        }
        throw new IOException(method + " disabled without an account: " + request.url());
    }
}
