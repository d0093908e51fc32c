/*
 * Caches the results of observable fetches in memory, keyed by request and key, and decides on
 * each load whether to serve stored items, refresh them or fetch afresh. A load first looks up the
 * entry under the request's lock. It may run a blocking incremental fetch there, whose responses
 * become the entry's pending data and are then merged in. It then either emits the stored result
 * or subscribes to the source and stores each emission into an entry as it passes. Dirty entries
 * are bypassed and rebuilt, expired ones are refreshed on the next load, and bulk invalidation
 * also reaches related requests and any extras registered with setExtra.
 */
package analytics;

import android.text.TextUtils;

import androidx.collection.LruCache;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import com.ralnoto.tracker.legacy.utils.ConnectivityChecker;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.common.base.Predicate;

public class CacheManager {

    /**
     * The constructor is private, so every caller shares this one cache.
     */
    public static final CacheManager INSTANCE = new CacheManager();

    private final int maxSize;
    /**
     * Holds up to 200 ResultCache entries keyed by cache-key strings; the least recently used
     * entry is evicted when a put would exceed that.
     */
    private final LruCache cache;
    /**
     * Maps a request to further requests whose entries markAllDirty and expireAll invalidate along
     * with it.
     */
    private Map extraItems;

    private CacheManager() {
        this.maxSize = 200;
        cache = new LruCache(maxSize);
        extraItems = new HashMap();
    }

    /**
     * Looks in the entry stored under the request's base key and replaces the first item whose id
     * equals the value's id; with no entry or no matching id nothing changes.
     */
    private void updateCachedItem(CacheRequest cr, Object value) {
        ResultCache rc = (ResultCache) cache.get(cr.baseKey());
        if (rc != null) {
            rc.replaceItem(value);
        }
    }

    /**
     * A refresh is tried only for the unqueried entry (empty cKey) that has outlived its max age,
     * is not dirty and while a network is reported; dirty entries are rebuilt by fetchAndMerge
     * instead.
     */
    private boolean shouldRefresh(ResultCache rc, String cKey) {
        return cKey.isEmpty() &&
                rc.isStale() &&
                !rc.isDirty() &&
                ConnectivityChecker.isNetworkAvailable();
    }

    /**
     * Replaces the entry's pending data with the fetched responses; when they contain items, the
     * entries of related requests are expired so they reload. Any failure marks the entry dirty so
     * the next load rebuilds it.
     */
    private void storeAndPrefetch(ResultCache rc, List list, CacheRequest req) {
        try {
            rc.setPending(list);
            if (CommonUtils.isNotEmptyCollection(ResultCache.unwrapList(list))) {
                Collection keys = req.relatedRequests();
                if (!keys.isEmpty()) {
                    this.expireAll((CacheRequest[]) keys.toArray(new CacheRequest[keys.size()]));
                }
            }
        } catch (Exception ex) {
            Logger2.logException(ex);
            rc.markDirty();
        }
    }

    /**
     * Runs under the request's lock so a concurrent load cannot refresh or merge the same entry at
     * the same time. Returns the entry under cacheKey(key) or null; an entry marked dirty here is
     * still returned, and fetchAndMerge then treats it as a miss.
     */
    private ResultCache loadCached(Observable o, CacheRequest req, String key, String cKey, Map options) {
        synchronized (req.lock()) {
            ResultCache rc = null;
            try {
                String k = req.cacheKey(key);
                rc = (ResultCache) this.cache.get(k);
                if (rc != null) {
                    if (this.shouldRefresh(rc, cKey)) {
                        // Resets the age before fetching, so other loads do not see the entry as
                        // stale while this refresh runs.
                        rc.touch();
                        if (!this.refreshIfNeeded(o, req, options, rc)) {
                            rc.markDirty();
                        }
                    }
                    // Merges whatever pending data the entry holds, whether or not a refresh just
                    // ran.
                    if (req.supportsUpdates()) {
                        if (!rc.refresh(req)) {
                            rc.markDirty();
                        }
                    }
                }
            } catch (Throwable th) {
                Logger2.logException(th);
                if (rc != null) {
                    rc.markDirty();
                }
            }
            return rc;
        }
    }

    /**
     * Blocks until the source finishes, collecting every emission; they reach storeAndPrefetch
     * only on completion, so a failed fetch leaves the pending data unchanged.
     */
    private void fetchAndStore(Observable o, ResultCache rc, String cKey, Map options, CacheRequest req) {
        // Copy of the caller's options, restored in finally so the modified-since entry added
        // below does not remain in a map that later loads reuse.
        final HashMap params = new HashMap(options);
        if (!TextUtils.isEmpty(cKey)) {
            // When maxId found no modification time, cKey is empty, no condition is added and the
            // fetch is unconditional.
            req.addModifiedSince(cKey, options);
        }
        List pending = new ArrayList();
        try {
            o.doOnError(th -> Logger2.logException((Throwable) th))
                    .doOnNext(pending::add)
                    .doOnComplete(() -> {
                        storeAndPrefetch(rc, pending, req);
                    }).toList()
                    .toObservable().blockingLast();
        } catch (Throwable th) {
            Logger2.logException(th);
        } finally {
            options.clear();
            options.putAll(params);
        }
    }

    /**
     * Returns false for requests without update support, which makes loadCached mark the entry
     * dirty; otherwise it fetches items modified since the newest modification time in the entry.
     */
    private boolean refreshIfNeeded(Observable res, CacheRequest req, Map params, ResultCache rc) {
        if (!req.supportsUpdates()) {
            return false;
        }
        String magicKey = rc.maxId();
        fetchAndStore(res, rc, magicKey, params, req);
        return true;
    }

    /**
     * Works on a snapshot copy of the cache so the callback can run while other threads change it.
     * Each given request, plus its related and extra requests, matches every key that contains its
     * base key, so keyed variants are included. A failing callback is logged and the loop goes on.
     */
    private void forEachCache(Consumer func, CacheRequest... keys) {
        Collection cKeys = new ArrayList(Arrays.asList(keys));
        cKeys.addAll(this.collectKeys(keys));
        Map hashMap = cache.snapshot();
        for (CacheRequest ck : (Collection<CacheRequest>) cKeys) {
            String ckk = ck.baseKey();
            for (String k : (Set<String>) hashMap.keySet()) {
                if (k.contains(ckk)) {
                    ResultCache rc = (ResultCache) hashMap.get(k);
                    if (rc != null) {
                        try {
                            func.accept(rc);
                        } catch (Exception ex) {
                            Logger2.logException(ex);
                        }
                    }
                }

            }
        }
    }

    private Collection collectKeys(CacheRequest... keys) {
        Collection out = new ArrayList();
        for (CacheRequest k : keys) {
            Collection kKeys = k.relatedRequests();
            if (!kKeys.isEmpty()) {
                out.addAll(kKeys);
            }

            // Extras are found by the request object itself, so the request's equality decides
            // which list applies.
            List eKeys = (List) this.extraItems.get(k);
            if (eKeys != null && !eKeys.isEmpty()) {
                out.addAll(eKeys);
            }

        }

        return out;
    }

    /**
     * Stores each emission into the entry as it passes, passing the "limit" parameter as the
     * count; subscribers get the emissions unchanged.
     */
    private Observable storeOnEmit(Observable o, ResultCache rc, String key, final String limit) {
        return o.doOnNext(it -> this.putItem(rc, limit, key, it));
    }

    /**
     * The lookup runs when this is called, which loadFull defers to subscription time; wrapping
     * lets a missing entry travel through the stream, since RxJava cannot emit null.
     */
    private ObservableSource fetchCached(Observable o, CacheRequest cacheRequest, String key, String cKey, Map options) {
        return Observable
                .just(new OptionalValue(loadCached(o, cacheRequest, key, cKey, options)));
    }

    /**
     * Puts the previous entry back under its key and emits the results already computed from it in
     * place of the error.
     */
    private ObservableSource onFetchError(ResultCache rc, CacheRequest req, String key, List result, Throwable th) {
        Logger2.logException(th);
        if (rc != null) {
            this.cache.put(req.cacheKey(key), rc);
        }
        return Observable.fromIterable(result);
    }

    /**
     * Chooses, under the request's lock, between answering from the entry and subscribing to the
     * source. With no query, a clean entry answers directly unless ids were given and the answer
     * came out empty; then the source is fetched and its items added to that entry. With no query
     * and a dirty or missing entry, a new empty entry replaces it. With a query and a clean entry,
     * emissions are stored into it, and an error restores it and emits the earlier result.
     */
    private ObservableSource fetchAndMerge(CacheRequest cacheRequest, String cKey, List list, Observable o, String key, Map params, OptionalValue optional) {
        synchronized (cacheRequest.lock()) {
            ResultCache cached = (ResultCache) optional.value;
            ResultCache rc = cached;
            try {
                // getItems yields nothing for a query, and nothing when any requested id is
                // missing.
                List result = cached != null ? cached.getItems(cacheRequest, cKey, list) : Collections.emptyList();
                if (TextUtils.isEmpty(cKey) && cached != null && !cached.isDirty()) {
                    return list != null && result.isEmpty() ? this.storeOnEmit(o, cached, cacheRequest.cacheKey(key), (String) params.get("limit")) : Observable.fromIterable(result);
                } else {
                    if (TextUtils.isEmpty(cKey)) {
                        // For example, cKey "" with a dirty entry creates a fresh entry with the
                        // request's max age, and the first stored emission overwrites the dirty
                        // one in the cache.
                        rc = new ResultCache(cacheRequest.maxAgeMillis());
                    }

                    // A missing previous cache counts as dirty.
                    if (!(Boolean) CommonUtils.mapOrDefault(cached, value -> ((ResultCache) value).isDirty(), Boolean.TRUE)) {
                        return this.storeOnEmit(o, rc, cacheRequest.cacheKey(key), (String) params.get("limit"))
                                .onErrorResumeNext((io.reactivex.functions.Function<Throwable, ObservableSource>) (thr) -> this.onFetchError(cached, cacheRequest, key, result, (Throwable) thr));
                    }
                }
            } catch (Throwable th) {
                Logger2.logException(th);
            }

            // Reached when the entry is missing or dirty, or after an exception; with a query and
            // no entry, rc is null and putItem drops every emission.
            return this.storeOnEmit(o, rc, cacheRequest.cacheKey(key), (String) params.get("limit"));
        }
    }

    /**
     * The limit string becomes the count passed to addItem, 0 when absent; a non-numeric limit
     * throws, which is logged and the item is not stored. Each stored item puts the entry again,
     * which also marks it recently used.
     */
    private void putItem(ResultCache rc, String nextToken, String key, Object item) {
        if (rc != null) {
            try {
                rc.addItem(item, Integer.valueOf(CommonUtils.firstNonNull(nextToken, "0")));
                this.cache.put(key, rc);
            } catch (Throwable th) {
                Logger2.logException(th);
            }
        }
    }

    /**
     * Replaces any extras set earlier for the same request.
     */
    public void setExtra(CacheRequest key, List extras) {
        this.extraItems.put(key, extras);
    }

    public Object findIn(CacheRequest cr, String cKey, Predicate pred) {
        String k = cr.cacheKey(cKey);
        ResultCache rc = (ResultCache) this.cache.get(k);
        // A dirty entry is treated as absent.
        return rc != null && !rc.isDirty() ? rc.findFirst(pred) : null;
    }

    public Object findAny(CacheRequest cacheRequest, Predicate pred) {
        return findIn(cacheRequest, "", pred);
    }

    public void markAllDirty(CacheRequest... keys) {
        forEachCache((resultCache) -> {
            ((ResultCache) resultCache).markDirty();
        }, keys);
    }

    /**
     * Matches exact keys built with cacheKey, unlike markAllDirty's substring match; with no keys
     * given it does nothing.
     */
    public void markDirty(CacheRequest cacheRequest, String... cKeys) {
        Map hashMap = this.cache.snapshot();
        String[] keys = cKeys;
        int length = cKeys.length;

        for (int i = 0; i < length; ++i) {
            String key = keys[i];
            ResultCache rc = (ResultCache) hashMap.get(cacheRequest.cacheKey(key));
            if (rc != null) {
                rc.markDirty();
            }
        }

    }

    public void expireAll(CacheRequest... keys) {
        forEachCache((resultCache) -> {
            ((ResultCache) resultCache).expire();
        }, keys);
    }

    /**
     * Uses the same exact-key lookup as markDirty, but expires the entry's age so the next load
     * refreshes it instead of rebuilding it.
     */
    public void expire(CacheRequest cacheRequest, String... cKeys) {
        Map hashMap = this.cache.snapshot();
        String[] keys = cKeys;
        int length = cKeys.length;

        for (int i = 0; i < length; ++i) {
            String key = keys[i];
            ResultCache rc = (ResultCache) hashMap.get(cacheRequest.cacheKey(key));
            if (rc != null) {
                rc.expire();
            }
        }

    }

    /** Expires the cache of one category (the category string is the cache key suffix). */
    public void invalidateCategory(CacheRequest cacheRequest, String category) {
        expire(cacheRequest, category);
    }

    /** Expires every cache of the request type, like expireAll. */
    public void invalidateType(CacheRequest cacheRequest) {
        expireAll(cacheRequest);
    }

    /** Same as getList: the cached items, or an empty list. */
    public List getCachedList(CacheRequest cr, String cKey) {
        return getList(cr, cKey);
    }

    /**
     * Drops every entry; extras registered with setExtra stay.
     */
    public void clear() {
        this.cache.evictAll();
    }

    /**
     * Removes only the first matching item; returns false when there is no entry or no match.
     */
    public boolean removeIf(CacheRequest cr, String cKey, Predicate pred) {
        String k = cr.cacheKey(cKey);
        ResultCache rc = (ResultCache) this.cache.get(k);
        synchronized (cr.lock()) {
            return rc != null && rc.removeFirstMatch(pred);
        }
    }

    public boolean removeAny(CacheRequest cacheRequest, Predicate pred) {
        return removeIf(cacheRequest, "", pred);
    }

    /**
     * Null key, query and parameters become empty values before use. The deferred lookup runs once
     * per subscription, so each subscriber sees the cache as it is at that moment.
     */
    public Observable loadFull(Observable o, CacheRequest cacheRequest, String key, String cKey, List resultsKeys, Map map) {
        final String k = key == null ? "" : key;
        final String token = cKey == null ? "" : cKey;
        final Map params = map == null ? new HashMap() : map;
        return Observable
                .defer(() -> fetchCached(o, cacheRequest, k, token, params))
                .flatMap((value) -> fetchAndMerge(cacheRequest, token, resultsKeys, o, k, params, (OptionalValue) value));
    }


    public Observable load(Observable o, CacheRequest cacheRequest, Map params) {
        return loadFull(o, cacheRequest, "", "", null, params);
    }

    /**
     * Without a query the base key is used, otherwise cacheKey(cKey); the request's built result
     * comes back as a single element, or an empty list.
     */
    public List getList(CacheRequest cr, String cKey) {
        String k = cr.baseKey();
        if (!TextUtils.isEmpty(cKey)) {
            k = cr.cacheKey(cKey);
        }

        ResultCache rc = (ResultCache) this.cache.get(k);
        return rc != null ? rc.selectCached(cr) : Collections.emptyList();
    }

    /**
     * Each emission first updates the matching item in the request's base entry, then passes on
     * unchanged.
     */
    public Observable cacheOnNext(Observable o, CacheRequest req) {
        return o.doOnNext(c -> updateCachedItem(req, c));
    }

    public Observable loadWithKey(Observable o, CacheRequest cr, String key, Map params) {
        return loadFull(o, cr, key, "", null, params);
    }

    public Observable loadWithList(Observable o, CacheRequest cr, List keys, Map params) {
        return loadFull(o, cr, "", "", keys, params);
    }

    public Observable loadWithQuery(Observable o, CacheRequest cr, String query, Map params) {
        return loadFull(o, cr, "", query, null, params);
    }

    /**
     * Same as loadWithKey (the key is appended to the request's cache key), typed like its source.
     */
    @SuppressWarnings("unchecked")
    public <T> Observable<T> getWithAppendKey(Observable<T> o, CacheRequest cr, String key, Map params) {
        return (Observable<T>) loadWithKey(o, cr, key, params);
    }
}
