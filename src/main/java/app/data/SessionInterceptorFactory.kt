/*
 * Delegates to the HeaderInterceptorProvider, passing the extra header map unchanged, to build an
 * OkHttp Interceptor.
 */
package app.data

import app.sdk.client.HeaderInterceptorProvider
import okhttp3.Interceptor

/**
 * Creates header interceptors through the given provider.
 */
class SessionInterceptorFactory(private val provider: HeaderInterceptorProvider) {
    fun createInterceptor(extraHeaders: Map<String, String>): Interceptor {
        return provider.createHeaderInterceptor(extraHeaders)
    }
}
