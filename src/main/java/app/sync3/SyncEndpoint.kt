/*
 * Lists cacheable sync requests, each with a cache key, a TTL and a provider for the before
 * parameter. Callers use them through CacheRequest: withModifiedParams builds the query
 * parameters, mapResponse wraps fetched items in a CollectionModel, and lockObject returns a lock
 * held by each constant.
 */
package app.sync3

import io.reactivex.Observable
import com.ralnoto.tracker.legacy.model.beans.CatalogAssetResult
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.LinkModel
import analytics.CacheRequest
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

internal enum class SyncEndpoint(
    private val key: String,
    private val paramProvider: Callable<String?> = Callable { DateUtils2.formatTomorrowIso() },
    private val enabled: Boolean = false,
    private val cacheTtlMillis: Long = TimeUnit.MINUTES.toMillis(5L)
) : CacheRequest {
    // By default the before value comes from DateUtils2.formatTomorrowIso and the TTL is 5 minutes
    // (300000 ms). No constant sets enabled, so caching reports disabled for all of them.
    // GET_ARTICLES uses 30 minutes (1800000 ms), and GET_CATALOG_GOALS sends no before.
    GET_JOINED_AND_COMPETED_GOALS("GET_JOINED_AND_COMPETED_GOALS"),
    GET_COMPETED_GOALS("GET_COMPETED_GOALS"),
    GET_CATALOG_GOALS("GET_CATALOG_GOALS", Callable { null }),
    GET_ARTICLES("GET_ARTICLES", cacheTtlMillis = TimeUnit.MINUTES.toMillis(30)),
    GET_ACTIVE_USER_GOALS("GET_ACTIVE_USER_GOALS"),
    GET_CATALOG_MESSAGE("GET_CATALOG_MESSAGE"),
    GET_ASSETS("GET_ASSETS") {
        override fun mapResponse(
            list: List<*>?,
            nextLink: String?,
            catalogAssetResult: CatalogAssetResult?
        ): Any? {
            // GET_ASSETS ignores its inputs and maps every response to null.
            return null
        }
    };

    private val lock = Object()

    override fun lockObject(): Any? {
        return lock
    }

    override fun mapResponse(
        list: List<*>?,
        nextLink: String?,
        catalogAssetResult: CatalogAssetResult?
    ): Any? {
        // A null list becomes an empty one, and the single next link carries nextLink even when
        // nextLink is null.
        return CollectionModel(list ?: emptyList<Any>(), listOf(LinkModel(nextLink, "next")))
    }

    override fun cacheKey(): String? {
        return key
    }

    override fun ttlMillis(): Long {
        return cacheTtlMillis
    }

    // "before" is only added when the caller set no explicit order bounds
    override fun withModifiedParams(
        modifiedFrom: String,
        params: Map<String?, String?>
    ): Map<String?, String?> {
        // Copies params so the caller's map is not changed. modifiedFrom and deleted are always
        // set and replace any values the caller passed; for example, {orderFrom=a} becomes
        // {orderFrom=a, modifiedFrom=m, deleted=true}.
        val hashMap = HashMap(params)
        val invokeProvider: String? = invokeProvider()
        if (invokeProvider != null && !params.containsKey("orderFrom") && !params.containsKey(
                "orderBefore"
            )
        ) {
            hashMap["before"] = invokeProvider
        }
        hashMap["modifiedFrom"] = modifiedFrom
        hashMap["deleted"] = true.toString()
        return hashMap
    }

    fun invokeProvider(): String? {
        return try {
            paramProvider.call()
        } catch (e: Exception) {
            Logger2.logException(e)
            // A provider that throws is logged and treated like one that returns null, so before
            // is left out.
            null
        }
    }

    override fun nextPage(nextLink: String): Observable<*> {
        // This request never fetches further pages.
        return Observable.empty<Any>()
    }

    override fun appendToKey(appendKey: String): String {
        // Plain concatenation: GET_ARTICLES with _2 gives GET_ARTICLES_2.
        return key + appendKey
    }

    override fun emptyCollection(): Collection<*> {
        return emptyList<Any>()
    }

    override fun isCacheEnabled(): Boolean {
        return enabled
    }
}
