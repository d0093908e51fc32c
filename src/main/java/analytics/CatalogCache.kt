package analytics

import androidx.collection.LruCache
import com.ralnoto.tracker.legacy.model.beans.CatalogAssetDatum

/**
 * Catalog assets by key, kept in memory so that images and links of the catalog are not fetched
 * again. Cleared with the catalogs.
 */
class CatalogCache {
    private val entries = LruCache<String, CatalogAssetDatum>(MAX_ENTRIES)

    fun get(key: String?): CatalogAssetDatum? = if (key == null) null else entries.get(key)

    fun put(key: String?, datum: CatalogAssetDatum?) {
        if (key != null && datum != null) {
            entries.put(key, datum)
        }
    }

    companion object {
        private const val MAX_ENTRIES = 500

        @JvmField
        val instance = CatalogCache()

        fun clear() {
            instance.entries.evictAll()
        }
    }
}
