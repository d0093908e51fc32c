package app.network3;

import com.ralnoto.tracker.legacy.auth.AuthNetworkFactory;

/**
 * Sets the injected field of ApiClient, which is package-private, for the session component.
 */
public final class ApiClientInjector {

    private ApiClientInjector() {
    }

    public static void injectInterceptors(ApiClient target, AuthNetworkFactory interceptors) {
        target.interceptors = interceptors;
    }
}
