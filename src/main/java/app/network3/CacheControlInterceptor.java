package app.network3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Network interceptor that makes successful responses cacheable for a fixed time: unless the
 * server says how to cache them (its own Cache-Control, e.g. no-cache for counts that change),
 * their Cache-Control header becomes "public, max-age=&lt;seconds&gt;" and Pragma is dropped, so the
 * client's disk cache serves repeated requests (pictures) without asking the server again.
 */
public class CacheControlInterceptor implements Interceptor {

    private final String maxAgeSeconds;

    /**
     * @param maxAgeSeconds how long a response may be served from the cache, in seconds ("3600")
     */
    public CacheControlInterceptor(String maxAgeSeconds) {
        this.maxAgeSeconds = maxAgeSeconds;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // Errors are never made cacheable.
        if (!response.isSuccessful() || maxAgeSeconds == null || maxAgeSeconds.isEmpty()
                || response.header("Cache-Control") != null) {
            return response;
        }
        return response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "public, max-age=" + maxAgeSeconds)
                .build();
    }
}
