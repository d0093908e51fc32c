package analytics;

import android.text.TextUtils;

import com.ralnoto.tracker.legacy.model.beans.CatalogAssetResult;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

/**
 * A cacheable request of CacheManager: the key its results are cached under, how long they stay
 * fresh, which other cached requests go stale with it, and how further pages and updates are
 * asked for. Only cacheKey has no default.
 */
public interface CacheRequest {

    long DEFAULT_TTL_MILLIS = TimeUnit.MINUTES.toMillis(5);

    /**
     * The request's own key.
     */
    String cacheKey();

    /**
     * The key of the request's whole cache; the keys of its variants start with it.
     */
    default String baseKey() {
        return cacheKey();
    }

    /**
     * The key of the variant for key (e.g. one user's or one item's results); the base key when key
     * is empty.
     */
    default String cacheKey(String key) {
        return TextUtils.isEmpty(key) ? baseKey() : appendToKey(key);
    }

    default String appendToKey(String appendKey) {
        return baseKey() + "_" + appendKey;
    }

    /**
     * What loads and stores of this request synchronize on.
     */
    default Object lockObject() {
        return this;
    }

    default Object lock() {
        return lockObject();
    }

    default long ttlMillis() {
        return DEFAULT_TTL_MILLIS;
    }

    default long maxAgeMillis() {
        return ttlMillis();
    }

    default boolean isCacheEnabled() {
        return true;
    }

    /**
     * Requests whose cached results go stale when this one's do.
     */
    default Collection<CacheRequest> relatedRequests() {
        return Collections.emptyList();
    }

    /**
     * Whether the server can send only what changed since a time, so that a cache can be updated
     * instead of reloaded.
     */
    default boolean supportsUpdates() {
        return false;
    }

    /**
     * The parameters of an update request: params with modifiedFrom set to the given time.
     */
    default Map<String, String> withModifiedParams(String modifiedFrom, Map<String, String> params) {
        Map<String, String> copy = new HashMap<>(params);
        copy.put("modifiedFrom", modifiedFrom);
        return copy;
    }

    /**
     * Turns options into the parameters of an update since modifiedFrom.
     */
    @SuppressWarnings("unchecked")
    default void addModifiedSince(String modifiedFrom, Map options) {
        Map<String, String> updated = withModifiedParams(modifiedFrom, options);
        options.clear();
        options.putAll(updated);
    }

    /**
     * The page of results a next link points to; none by default.
     */
    default Observable<?> nextPage(String nextLink) {
        return Observable.empty();
    }

    default Observable<?> fetchPage(String nextLink) {
        return nextPage(nextLink);
    }

    default Collection<?> emptyCollection() {
        return Collections.emptyList();
    }

    /**
     * What a cached list is handed out as; the list itself by default.
     */
    default Object mapResponse(List<?> list, String nextLink, CatalogAssetResult catalogAssetResult) {
        return list;
    }

    /**
     * What the cache hands out for a list: the request's mapped response (null means the raw
     * items).
     */
    default Object buildResult(List<?> list, String nextLink, CatalogAssetResult catalogAssetResult) {
        return mapResponse(list, nextLink, catalogAssetResult);
    }
}
