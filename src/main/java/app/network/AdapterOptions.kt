/*
 * Holds the settings for headers, caching and timeouts. RetrofitProvider reuses one Retrofit for
 * all equal instances.
 */
package app.network

data class AdapterOptions(val synchronous: Boolean = true, val interactive: Boolean? = null, val contentType: String? = null, val retryOnConnectionFailure: Boolean = true, val serializeNullFields: Boolean = false, val useCache: Boolean = true, val cacheMaxAgeSeconds: Long = 1L, val connectTimeoutMs: Long = 60000L, val readTimeoutMs: Long = 60000L, val writeTimeoutMs: Long = 60000L)
