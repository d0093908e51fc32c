package app.network3;

import retrofit2.Response;

/**
 * Checks on executed Retrofit calls.
 */
public final class CallUtils {
    private CallUtils() {
    }

    /** True when a response arrived with a 2xx status. */
    public static boolean isSuccessful(Response<?> response) {
        return response != null && response.isSuccessful();
    }
}
