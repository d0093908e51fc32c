package app.network

import okhttp3.Interceptor

/**
 * The extra interceptors the host app hands to the SDK at start; the session client adds them to
 * every authorized call. A new registration replaces the previous one.
 */
object InterceptorRegistry {

    @Volatile
    private var registered: List<Interceptor> = emptyList()

    fun register(interceptors: List<Interceptor?>) {
        registered = interceptors.filterNotNull()
    }

    fun interceptors(): List<Interceptor> = registered
}
