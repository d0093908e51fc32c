/*
 * Builds an OkHttp interceptor from the session client with extra headers.
 */
package app.sdk.client

import okhttp3.Interceptor

class HeaderInterceptorProvider : ApiServices() {
    fun createHeaderInterceptor(extraHeaders: Map<String, String>): Interceptor {
        return apiService.headerInterceptor(extraHeaders)
    }
}
