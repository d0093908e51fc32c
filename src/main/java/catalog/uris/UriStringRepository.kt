/*
 * Declares the catalog string and URI lookups, and adds default methods that choose between the
 * catalog and local string resources based on the multi-tenant setting.
 */
package catalog.uris

import app.core.AppSettings
import app.core.TrackerApplication
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import com.ralnoto.tracker.legacy.utils.OptionalValue
import feature.Feature

interface UriStringRepository : Feature {
    fun getStringByKey(stringKey: String): Single<OptionalValue<String>>

    fun getUriByName(uriName: String): Single<OptionalValue<String>>

    fun getStringOrFallback(key: String, fallbackResId: Int): Single<OptionalValue<String>> {
        return if (AppSettings.isMultiTenantEnabled()) {
            // Only the catalog path is moved to the io scheduler, because the resource branch is
            // already a finished value.
            getStringByKey(key).subscribeOn(Schedulers.io())
        } else {
            Single.just(OptionalValue(TrackerApplication.getInstance().getString(fallbackResId)))
        }
    }

    /**
     * The string itself: the catalog value, or the local resource string when the catalog has none.
     */
    fun getStringOrDefault(key: String, defaultResId: Int): Single<String> {
        // In single-tenant mode the value is already the resource string, so the fallback here
        // only covers catalog misses.
        return getStringOrFallback(key, defaultResId)
            .map { it.value ?: TrackerApplication.getInstance().getString(defaultResId) }
    }
}
