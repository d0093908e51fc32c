package app.network3;

import java.io.IOException;

import app.core.AppSettings;
import app.core.TrackerApplication;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps a client read-only while the account the current sync mode needs is missing: requests
 * that would change data on the server (POST, PUT, PATCH, DELETE) then fail with an IOException
 * before they are sent, so nothing is written for a user who is not signed in. ApiClient puts it
 * on its base client, so the account is checked per request, as createHttpClient checks it.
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
        TrackerApplication app = TrackerApplication.getInstance();
        if (app == null) {
            return false;
        }
        // A user signed in whose id is not stored yet (the login's terms-of-use step writes the
        // accepted version) has the account too.
        return (AppSettings.isLegacySyncEnabled() ? app.getSettings().hasLegacyAccount() : app.getSettings().hasSyncAccount())
                || agreement.AccountHelper.isLoggedIn();
    }
}
