/*
 * Loads catalog images into ImageViews and resolves catalog asset keys to media hrefs. It checks
 * CatalogCache first and calls CatalogRepository.getAssets on a miss. For each asset, the media
 * list is sorted newest first. The first medium holding a format of the requested type, or else an
 * "image" format, supplies the href. fetchAndLoad draws that href through Picasso via loadImage,
 * while fetchHref and fetchHrefs return it as Rx streams subscribed on the ApiClient scheduler,
 * singly or as a key-to-href map. Fetched assets are written back to the cache so later calls for
 * those keys can skip the request.
 */
package com.ralnoto.tracker.legacy.common;

import android.widget.ImageView;

import analytics.CatalogCache;

import app.core.TrackerApplication;
import app.network3.ApiClient;

import io.reactivex.Observable;
import io.reactivex.Single;

import com.ralnoto.tracker.legacy.model.beans.CatalogAssetDatum;
import com.ralnoto.tracker.legacy.model.beans.CatalogAssetResult;
import com.ralnoto.tracker.legacy.model.beans.Format;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;
import com.ralnoto.tracker.legacy.network.service.CatalogRepository;
import com.ralnoto.tracker.legacy.utils.CircleCropTransformation;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import app.async.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.squareup.picasso.Transformation;
import com.squareup.picasso.RequestCreator;

import io.reactivex.observers.DisposableObserver;

public abstract class CatalogImageLoader {

    /**
     * Maps each returned datum's own key to its picked href. A datum with no matching format maps
     * to "".
     */
    private static Map buildHrefMap(final String type, List values) {
        Map<String, String> result = new HashMap<>();

        for (CatalogAssetDatum item : (List<CatalogAssetDatum>) values) {
            result.put(item.getKey(), pickHref(item.getMedia(), type));
        }
        return result;
    }

    private static Map mergeMaps(Map map1, Map map2) {
        // map2 is changed in place and returned. map1's entries are put last, so map1 wins on a
        // shared key.
        Map result = map2;
        result.putAll(map1);
        return result;
    }

    private static int compareNewestFirst(Medium medium1, Medium medium2) {
        // Negating the comparison puts later modification times first.
        return -medium1.getModificationTime().compareTo(medium2.getModificationTime());
    }

    private static boolean isFormatOfType(String type, Format item) {
        return type.equals(item.getType());
    }

    private static boolean isImageFormat(Format item1) {
        return "image".equals(item1.getType());
    }

    private static void loadImageDefault(ImageView imageView, String url, String userName, Transformation options) {
        loadImage(imageView, url, userName, options, false);
    }

    /**
     * Only whether options is null matters: any non-null value applies a new
     * CircleCropTransformation. The request is tagged with the user name, with null becoming
     * empty, and fit().centerCrop() is added only when contentProviderFadeEnabled is true.
     */
    public static void loadImage(ImageView imageView, String url, String userName, Transformation options, boolean contentProviderFadeEnabled) {

        RequestCreator request = TrackerApplication.getInstance2().getPicasso().load(url);

        if (options != null) {
            request = request.transform(new CircleCropTransformation());
        }

        userName = CommonUtils.nullToEmptyString(userName);

        request = request.tag(userName);

        if (contentProviderFadeEnabled) {
            request = request.fit().centerCrop();
        }

        request.into(imageView);
    }

    private static void loadFromMedia(ImageView imageView, List media, String userName, Transformation options, String type) {

        if (media != null) {
            // Sorting a copy leaves the caller's list order untouched.
            final List items = new ArrayList<>(media);

            if (items.size() > 1) Collections.sort(items, (medium1, medium2) -> compareNewestFirst((Medium) medium1, (Medium) medium2));

            for (Iterator medium = items.iterator(); medium.hasNext(); ) {

                Collection formats = CommonUtils.nullToEmptyCollection(((Medium) medium.next()).getFormats());

                // Within one medium the requested type is preferred. An "image" format of the same
                // medium is the fallback before the loop moves to an older medium.
                Format format = (Format) CollectionUtils.findFirst(formats, item -> isFormatOfType(type, (Format) item));
                if (format == null) format = (Format) CollectionUtils.findFirst(formats, item1 -> isImageFormat((Format) item1));


                if (format != null) {
                    String href = format.getHref();

                    // post defers the Picasso call onto the view's message queue, so the call may
                    // start off the main thread. The loop stops after the first medium that yields
                    // a format.
                    imageView.post(() -> loadImageDefault(imageView, href, userName, options));

                    break;
                }
            }
        }
    }

    /**
     * Uses the same selection as loadFromMedia but returns the href. Null media, or no matching
     * format in any medium, yields "".
     */
    private static String pickHref(List media, String type) {
        if (media != null) {
            List items = new ArrayList<>(media);

            if (items.size() > 1) Collections.sort(items, (medium1, medium2) -> compareRecency((Medium) medium1, (Medium) medium2));

            for (Iterator medium = items.iterator(); medium.hasNext(); ) {

                Collection formats = CommonUtils.nullToEmptyCollection(((Medium) medium.next()).getFormats());

                Format format = (Format) CollectionUtils.findFirst(formats, item -> matchesFormatType(type, (Format) item));
                if (format == null) format = (Format) CollectionUtils.findFirst(formats, item1 -> isImageFormatType((Format) item1));
                if (format != null) return format.getHref();

            }
        }

        return "";
    }

    public static void loadImageAsset(ImageView imageView, String key, String userName, Transformation options) {
        fetchAndLoad(imageView, key, userName, options, "image");
    }

    public static void fetchAndLoad(final ImageView imageView, String key, final String userName, final Transformation options, final String type) {

        HashMap map = new HashMap();
        // A cache hit loads at once without a request.
        CatalogAssetDatum data = CatalogCache.instance.get(key);
        if (data != null) {
            loadFromMedia(imageView, data.getMedia(), userName, options, type);
        } else {

            map.put("key", key);

            CatalogRepository.getInstance().getAssets(map)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<CatalogAssetResult>() {
                    public void onNext(CatalogAssetResult dataResult) {

                        // An empty result falls back to a blank CatalogAssetDatum. On this path
                        // the datum is cached whatever its media, unlike fetchHref.
                        CatalogAssetDatum datum = (CatalogAssetDatum) CommonUtils.firstOrDefault(dataResult.getData(), new CatalogAssetDatum());

                        loadFromMedia(imageView, datum.getMedia(), userName, options, type);
                        CatalogCache.instance.put(key, datum);
                    }

                    public void onError(Throwable e) {
                        // Failures are only logged, and the ImageView is left as it was.
                        Logger2.logException(e);
                    }

                    public void onComplete() {
                    }
                });
        }

    }

    public static Observable fetchHref(String key, String type) {
        HashMap map = new HashMap();
        CatalogAssetDatum data = CatalogCache.instance.get(key);
        if (data != null) {
            // Neither branch switches to the main thread, so subscribers choose where to observe.
            // A cache hit emits on the subscribing thread.
            return Observable.just(pickHref(data.getMedia(), type));
        } else {

            map.put("key", key);

            return CatalogRepository.getInstance().getAssets(map)
                    .map(result -> extractDatum((CatalogAssetResult) result))
                    .doOnNext(d -> cacheDatumForKey(key, (CatalogAssetDatum) d))
                    .map(d -> extractHref(type, (CatalogAssetDatum) d))
                    .subscribeOn(ApiClient.createScheduler());
        }
    }

    public static Single fetchHrefs(Set keys, final String type) {

        HashMap map = new HashMap();
        HashMap existingKeyMappings = new HashMap();
        Set notExistedKeys = new HashSet();
        Iterator iterator = keys.iterator();

        CatalogAssetDatum data;
        // Cached keys are answered from CatalogCache, and the rest are collected for one batched
        // request.
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            data = CatalogCache.instance.get(key);
            if (data != null) {
                existingKeyMappings.put(key, pickHref(data.getMedia(), type));
            } else {
                notExistedKeys.add(key);
            }
        }

        StringBuilder keysParam = new StringBuilder();

        String paramsString;
        // The update clause appends a comma after every key, so keys a and b build "a,b," and the
        // trailing comma is removed below. The HashSet decides the order of the keys.
        for (iterator = notExistedKeys.iterator(); iterator.hasNext(); keysParam.append(",")) {
            paramsString = (String) iterator.next();
            keysParam.append(paramsString);
        }

        if (keysParam.length() > 0 && keysParam.charAt(keysParam.length() - 1) == ',')
            keysParam.deleteCharAt(keysParam.length() - 1);

        // When every key is cached, no request is made.
        if (notExistedKeys.isEmpty()) return Single.just(existingKeyMappings);

        map.put("keys", keysParam.toString());

        return CatalogRepository.getInstance().getAssets(map)
                .flatMapIterable((p2) -> {
                    return ((BaseResult) p2).getData();
                })
                .doOnNext((t) -> {
                    cacheDatumByKey((CatalogAssetDatum) t);
                }).toList().map((t) -> {
                    return buildHrefMap(type, (List) t);
                }).map((m) -> {
                    return mergeMaps(existingKeyMappings, (Map) m);
                }).subscribeOn(ApiClient.createScheduler());
    }

    private static int compareRecency(Medium medium1, Medium medium2) {
        return -medium1.getModificationTime().compareTo(medium2.getModificationTime());
    }

    private static boolean matchesFormatType(String type, Format item) {
        return type.equals(item.getType());
    }

    private static boolean isImageFormatType(Format item) {
        return "image".equals(item.getType());
    }

    private static CatalogAssetDatum extractDatum(CatalogAssetResult result) {
        return (CatalogAssetDatum) CommonUtils.firstOrDefault(result.getData(), new CatalogAssetDatum());
    }

    private static void cacheDatumForKey(String key, CatalogAssetDatum datum) {
        if (datum.media != null)
            CatalogCache.instance.put(key, datum);
    }

    private static String extractHref(String type, CatalogAssetDatum datum) {
        return pickHref(datum.getMedia(), type);
    }

    private static void cacheDatumByKey(CatalogAssetDatum datum) {
        if (datum.media != null)
            CatalogCache.instance.put(datum.getKey(), datum);
    }
}
