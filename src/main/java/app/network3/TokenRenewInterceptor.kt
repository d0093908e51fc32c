package app.network3

import com.ralnoto.tracker.legacy.auth.AuthTokenManager
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Starts a session refresh when the token is close to its expiry (four fifths of its lifetime
 * passed), then sends the request on; the refreshed token is used from the next request on.
 */
class TokenRenewInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        if (!TokenHolder.token.isNullOrEmpty()) {
            AuthTokenManager.instance.refreshIfExpired()
        }
        return chain.proceed(chain.request())
    }
}
