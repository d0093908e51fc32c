/*
 * Sends requests through the inherited Basic-auth interceptor chain, but authorizes each one with
 * a Bearer header built from accessToken, which must be set before any call.
 */
package app.network2

import android.content.Context
import okhttp3.Request

class TokenApiClient(context: Context)
    : BasicAuthApiClient(context) {

    override fun addAuthorization(requestBuilder: Request.Builder): Request.Builder {
        if (accessToken != null) {
            requestBuilder.addHeader("Authorization", "Bearer $accessToken")
        } else {
            // A null token fails the request here, inside the header interceptor, so it is never
            // sent without authorization.
            throw IllegalStateException("clientAccessToken should be provided")
        }

        return requestBuilder
    }

    var accessToken: String? = null

}
