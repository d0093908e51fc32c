package app.network3;

import java.io.IOException;

import app.core.AppSettings;
import app.core.TrackerApplication;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps a client read-only while the account the current sync mode needs is missing: requests that
 * would change data on the server (POST, PUT, PATCH, DELETE) then fail with an IOException before
 * they are sent, so nothing is written for a user who is not signed in. ApiClient builds its clients
 * with it before anyone signs in, so the account is checked for each request, by the rule
 * ApiClient.createHttpClient applies.
 */
public class DisablePostInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String method = request.method();
        if ("GET".equals(method) || "HEAD".equals(method) || hasAccount()) {
            return chain.proceed(request);
        }
        throw new IOException(method + " disabled without an account: " + request.url());
    }

    private static boolean hasAccount() {
        return AppSettings.isLegacySyncEnabled() ? TrackerApplication.getInstance().getSettings().hasLegacyAccount()
                : TrackerApplication.getInstance().getSettings().hasSyncAccount();
    }
}
