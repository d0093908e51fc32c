/*
 * Supplies the network pieces that AuthNetworkFactory asks for, building a new object on each
 * call. createInterceptor turns a header map into a HeaderInterceptor through its builder. It
 * reads only the request, synchronous and Content-Type keys, and ignores every other entry.
 */
package app.network.interceptor

import app.network3.AuthHeaderInterceptor
import app.network3.HeaderInterceptor
import app.network3.TokenAuthenticator
import app.network3.TokenRenewInterceptor
import com.ralnoto.tracker.legacy.auth.AuthNetworkFactory
import okhttp3.Interceptor

class ApiInterceptorProvider : AuthNetworkFactory {


    override fun createAuthenticator(): TokenAuthenticator = TokenAuthenticator()

    override fun createSigningInterceptor(): TokenRenewInterceptor = TokenRenewInterceptor()
    /**
     * A setter runs only when its key is present, so a missing key leaves that builder setting at
     * its default, and an empty map builds a default interceptor.
     */
    override fun createInterceptor(headers: Map<String, String>): Interceptor {
        val builder = HeaderInterceptor.HeaderInterceptorBuilder()
        headers.let{
            if (it.containsKey("X-fenveria-Request")) {
                // Any value other than "interactive" or "true" (case ignored) turns interactive off.
                builder.setInteractive(it["X-fenveria-Request"]?.let { v -> v.equals("interactive", ignoreCase = true) || v.toBoolean() } ?: true)
            }
            if (it.containsKey("X-fenveria-Synchronous")) {
                builder.setSynchronousHeader(it["X-fenveria-Synchronous"])
            }
            if (it.containsKey("Content-Type")) {
                builder.setContentType(it["Content-Type"])
            }
        }
        return builder.build()
    }

    override fun createRetryInterceptor(): AuthHeaderInterceptor = AuthHeaderInterceptor()
}
