/*
 * Adds a bearer authorization header and a negotiate header to each outgoing request while
 * TokenHolder holds a non-empty token, and otherwise forwards the request untouched.
 */
package app.network3

import com.ralnoto.tracker.legacy.utils.AppUtils
import okhttp3.Interceptor
import okhttp3.Response

class AuthHeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {

            return if (!TokenHolder.token.isNullOrEmpty()) {
                // header() replaces any header with the same name already on the request.
                val request = chain.request().newBuilder()
                    .header("Authorization", AppUtils.bearerAuthHeader(TokenHolder.token))
                    .header("negotiate", "auth")
                    .build()
                chain.proceed(request)
            } else {
                chain.proceed(chain.request())
            }

    }
}
