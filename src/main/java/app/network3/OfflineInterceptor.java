package app.network3;

import com.ralnoto.tracker.legacy.utils.NetworkUtils;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Without a network connection, GET requests are answered from the HTTP cache only (stale entries
 * included); without a cached answer OkHttp returns 504. Other requests and requests made while
 * online pass unchanged.
 */
public class OfflineInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if ("GET".equals(request.method()) && !NetworkUtils.isOnline()) {
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
        }
        return chain.proceed(request);
    }
}
