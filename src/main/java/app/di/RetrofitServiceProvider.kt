package app.di

import app.network.AdapterOptions
import app.network.RetrofitProvider
import com.ralnoto.tracker.shared.network.services.interfaces.CatalogRetrofitService
import com.ralnoto.tracker.shared.network.services.interfaces.RootRetrofitService
import kotlin.reflect.KClass

/**
 * Provides service instances with caching to avoid creating new Retrofit instances
 * for each service. Uses per-service AdapterOptions configuration.
 */
class RetrofitServiceProvider {

    companion object {

        /**
         * Lives in the companion object, so every provider instance shares one cache. Keys compare
         * by value because ServiceKey is a data class.
         */
        private val serviceCache: MutableMap<ServiceKey, Any?> = mutableMapOf()

        /**
         * AdapterOptions configuration for each service type.
         * Services not listed here will use default AdapterOptions.
         */
        private val serviceConfigs: Map<KClass<*>, AdapterOptions> = mapOf(
            RootRetrofitService::class        to AdapterOptions(cacheMaxAgeSeconds = -1L),
            CatalogRetrofitService::class     to AdapterOptions(cacheMaxAgeSeconds = 3600L)
        )

        @Synchronized
        fun clearCache() {
            // Callers keep the instances they already hold; only later lookups build new ones.
            serviceCache.clear()
        }
    }

    /**
     * Gets a service instance with the specified AdapterOptions.
     * If adapterOptions is null, uses the default configuration from serviceConfigs map.
     * Caches instances based on both the service class and AdapterOptions.
     */
    @Synchronized
    fun <T : Any> getService(kClass: KClass<T>, adapterOptions: AdapterOptions? = null): T {
        // Explicit options win, then the per-class entry, then defaults. For example,
        // CatalogRetrofitService with no argument gets a 3600-second max age.
        val options = adapterOptions ?: serviceConfigs[kClass] ?: AdapterOptions()

        val serviceKey = ServiceKey(kClass, options)
        // Built once per class and options pair; later calls return that same instance.
        return synchronized(Companion) {
            serviceCache.getOrPut(serviceKey) {
                RetrofitProvider.instance.getRetrofit(options).create(kClass.java)
            } as T
        }
    }

    /** The same as getService(kClass), for callers that write retrofitServices[Service::class]. */
    operator fun <T : Any> get(kClass: KClass<T>): T = getService(kClass)

    /**
     * Key for caching service instances based on service class and AdapterOptions.
     */
    private data class ServiceKey(
        val kClass: KClass<*>,
        val adapterOptions: AdapterOptions
    )
}
