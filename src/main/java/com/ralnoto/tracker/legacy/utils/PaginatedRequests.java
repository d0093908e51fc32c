/*
 * RxJava helpers that gather paged or id-chunked collections into one BaseResult and move work
 * between the ApiClient scheduler and the Android main thread. fetchPages follows each page's
 * "next" link by recursing through appendPageAndFetchNext, appending every page's data and links
 * to the same result. fetchAllWith instead walks next links in a loop of blocking calls and keeps
 * only the last page's links. fetchChunks splits a long id list into comma-joined "ids" parameters
 * and merges the chunk results into the initial result, blocking at the moment it is called.
 */
package com.ralnoto.tracker.legacy.utils;

import android.text.TextUtils;

import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.ObservableTransformer;
import io.reactivex.internal.functions.Functions;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import app.async.AndroidSchedulers;
import app.network3.ApiClient;
import app.network3.LinkUtils;
import app.network3.ResourceLink;

import retrofit2.HttpException;

public abstract class PaginatedRequests {

    public interface ParamsFetcher {
        Observable fetch(String url, Map params);
    }

    public interface IdFetcher {
        Observable fetch(String id);
    }

    /**
     * Appends only non-empty lists; dest's data and links must already be non-null.
     */
    private static void mergeResults(BaseResult dest, BaseResult source) {
        if (CommonUtils.isNotEmptyCollection(source.getData())) {
            dest.getData().addAll(source.getData());
        }

        if (CommonUtils.isNotEmptyCollection(source.getLinks())) {
            dest.getLinks().addAll(source.getLinks());
        }

    }

    private static List dataOrEmpty(BaseResult r) {
        if (r == null || r.getData() == null) {
            return new ArrayList();
        }

        return r.getData();
    }

    private static io.reactivex.ObservableSource mapToList(Observable o) {
        // A null result or null data maps to a new empty list, so subscribers never receive null.
        return o.map(r -> dataOrEmpty((BaseResult) r));
    }

    private static boolean isInitialized(BaseResult result) {
        return result.getData() != null && result.getLinks() != null;
    }

    /**
     * Replaces null and also empty lists with fresh ArrayLists and returns the same object, so
     * callers may keep using the instance they passed.
     */
    public static BaseResult ensureInitialized(BaseResult result) {
        if (CommonUtils.isNullOrEmptyCollection(result.getData())) {
            result.setData(new ArrayList());
        }

        if (CommonUtils.isNullOrEmptyCollection(result.getLinks())) {
            result.setLinks(new ArrayList());
        }

        return result;
    }

    private static io.reactivex.ObservableSource asyncAndObserve(Observable o) {
        // Work runs on the ApiClient scheduler and results arrive on the main thread. With
        // delayError true, an error waits until the items already emitted have been delivered.
        return o.subscribeOn(ApiClient.createScheduler()).observeOn(AndroidSchedulers.mainThread(), true);
    }

    private static SingleSource subscribeOnIo(Single s) {
        return s.subscribeOn(ApiClient.createScheduler()).observeOn(AndroidSchedulers.mainThread());
    }

    private static void runOnCompute(Runnable r, io.reactivex.ObservableEmitter emitter) {
        // If run() throws, onComplete is skipped and Observable.create passes the exception to
        // onError, which runAsync and runAsyncMain log.
        r.run();
        emitter.onComplete();
    }

    public static <T> ObservableTransformer<T, T> asyncTransformer() {
        return upstream -> asyncAndObserve(upstream);
    }

    public static <T extends BaseResult> Observable<T> fetchAllWith(IdFetcher idFetcher, String href, T result, Function limitGetter, int limit) {
        BaseResult finalResult = isInitialized(result) ? result : ensureInitialized(result);
        if (finalResult.getData() != null && finalResult.getLinks() != null) {
            // The first page comes from fetching href. The remaining pages are fetched inside this
            // flatMap, blocking the thread that emits the first page.
            return idFetcher.fetch(href).flatMap(r -> fetchAllPages(limitGetter, finalResult, limit, idFetcher, (BaseResult) r));
        }
        return Observable.error(new IllegalArgumentException("Collection is null. Should be initialized"));
    }

    public static <T extends BaseResult> Observable<T> fetchAll(IdFetcher idFetcher, T result) {
        // With no limitGetter and Integer.MAX_VALUE as the limit, pages are followed until one has
        // no next link.
        return fetchAllWith(idFetcher, "", result, null, Integer.MAX_VALUE);
    }

    public static boolean isHttpError(Throwable error, int expectedCode) {
        // True only for a retrofit HttpException with exactly this status code, e.g. 404; a null
        // error or a non-HTTP failure gives false.
        return error != null && error instanceof HttpException && ((HttpException) error).code() == expectedCode;
    }
    private static void collectPage(Function limitGetter, BaseResult result, List links, int limit, ListIterator iterator, BaseResult r) {
        if (CommonUtils.isNotEmptyCollection(r.getData())) {
            CollectionUtils.filterInto(limitGetter, r.getData(), result.getData());
        }

        // Overwrites the previous page's links, so the result ends up with the last page's links
        // only.
        links.set(0, r.getLinks());

        // Once the limit is reached no next link is queued, which ends the loop in fetchAllPages.
        if (result.getData().size() >= limit) {
            return;
        }

        // A page without a next link queues "", which the loop visits without fetching or adding
        // anything, so iteration stops there.
        String next = CommonUtils.firstNonNull(LinkUtils.findHref(r.getLinks(), "next"), "");
        iterator.add(next);
    }

    private static io.reactivex.ObservableSource fetchAllPages(Function limitGetter, BaseResult result, int limit, IdFetcher idFetcher, BaseResult r) {
        if (CommonUtils.isNotEmptyCollection(r.getData())) {
            CollectionUtils.filterInto(limitGetter, r.getData(), result.getData());
        }

        List links = new ArrayList(1);
        links.add(r.getLinks());

        if (result.getData().size() < limit) {
            List<String> resultLinks = new ArrayList();
            resultLinks.add(CommonUtils.firstNonNull(LinkUtils.findHref(r.getLinks(), "next"), ""));
            // Trace: resultLinks is [p2], and next() gives p2 with oldIndex 0. collectPage's
            // iterator.add makes the list [p2, p3] with the cursor after p3. Stepping back to
            // index 0 lets the next pass return p3, and so on until a visited link adds nothing.
            ListIterator iterator = resultLinks.listIterator();
            while (iterator.hasNext()) {
                String next = (String) iterator.next();
                int oldIndex = iterator.previousIndex();
                if (!TextUtils.isEmpty(next)) {
                    // Blocks until the page arrives; an error from the fetch is thrown out of this
                    // flatMap function and ends the stream with it.
                    idFetcher.fetch(next).blockingForEach(rr -> collectPage(limitGetter, result, links, limit, iterator, (BaseResult) rr));
                }
                // Step back so that the next link added while collecting is visited next.
                while (iterator.previousIndex() != oldIndex) {
                    iterator.previous();
                }
            }
        }
        if (CommonUtils.isNotEmptyCollection((Collection) links.get(0))) {
            result.getLinks().addAll((Collection) links.get(0));
        }

        return Observable.just(result);
    }

    public static boolean hasNextPage(List links) {
        if (CommonUtils.isNullOrEmptyCollection(links)) {
            return false;
        }

        // True when the "next" link found by ResourceLink has a query; null or empty links give
        // false.
        String nextUrl = new ResourceLink(links, "next").getQuery();
        return nextUrl != null;
    }

    public static <T extends BaseResult> Observable<T> fetchPages(String test, ParamsFetcher paramsFetcher, T result, Map queryParams) {
        BaseResult finalParam = !isInitialized(result) ? ensureInitialized(result) : result;
        // A missing map, or a missing or empty "limit", gets limit 250 on the map returned by
        // CommonUtils.copyMap; a limit supplied by the caller is sent as it is.
        if (CommonUtils.isNullOrEmptyMap(queryParams)
                || CommonUtils.isNullOrEmptyText((CharSequence) queryParams.get("limit"))) {
            queryParams = CommonUtils.copyMap(queryParams);

            int limit = 250;
            queryParams.put("limit", String.valueOf(limit));
        }

        if (finalParam.getData() == null) {
            return Observable.error(new IllegalArgumentException("Data collection is null. Should be initialized"));
        }
        if (finalParam.getLinks() == null) {
            return Observable.error(new IllegalArgumentException("Links collection is null. Should be initialized"));
        }
        // test is handed to the fetcher as its URL, and every later page reuses it with the query
        // parsed from that page's "next" link.
        return paramsFetcher.fetch(test, queryParams).flatMap(r -> appendPageAndFetchNext(test, paramsFetcher, finalParam, (BaseResult) r));

    }

    private static io.reactivex.ObservableSource appendPageAndFetchNext(String test, ParamsFetcher paramsFetcher, BaseResult d, BaseResult r) {
        if (CommonUtils.isNotEmptyCollection(r.getData())) {
            d.getData().addAll(r.getData());
        }

        if (CommonUtils.isNotEmptyCollection(r.getLinks())) {
            d.getLinks().addAll(r.getLinks());
        }

        ResourceLink nextLink = new ResourceLink(r.getLinks(), "next");
        String nextUrl = nextLink.getQuery();
        if (nextUrl != null) {
            // Recurses: the next link's parsed query replaces the previous params, and the same d
            // collects every page's data and links.
            return fetchPages(test, paramsFetcher, d, nextLink.parseQuery());
        }
        return Observable.just(d);
    }

    public static Observable fetchByIds(ParamsFetcher paramsFetcher, BaseResult initial, Map params, List ids) {
        int chunkSize = 50;
        return fetchByIdsChunked(paramsFetcher, initial, params, ids, chunkSize);
    }
    public static Observable fetchByIdsChunked(ParamsFetcher paramsFetcher, BaseResult initial, Map params, List ids, int chunkSize) {
        String key = "ids";
        // Rejects a null or empty id list and a params map that already holds "ids"; params itself
        // must be non-null, since get is called on it.
        return CommonUtils.isNullOrEmptyCollection(ids)
                ? Observable.error(new IllegalArgumentException("List of ids in null"))
                : !TextUtils.isEmpty((CharSequence) params.get(key))
                ? Observable.error(new IllegalArgumentException("Ids already present in parameters"))
                : fetchByIdsWithKey(paramsFetcher, initial, params, ids, chunkSize, key);
    }

    public static Observable fetchByIdsWithKey(ParamsFetcher p, BaseResult initial, Map params, List ids, int chunkSize, String key) {
        return fetchChunks(p, initial, params, ids, chunkSize, key, false);
    }

    public static Observable fetchChunks(ParamsFetcher paramsFetcher, BaseResult initial, Map params, List ids, int chunkSize, String key, boolean fetchAllPages) {
        String limit = "limit";
        String currentLimit = (String) params.get(limit);
        int maxLimit = 50;

        int chunkSizeFinal;
        // With chunkSize 50: limit "20" gives chunks of 20, and "100" gives chunks of 50 with the
        // sent limit capped at 50. With no limit, 250 (fetchAllPages) or chunkSize is put. The
        // caller's map is written to, and a non-numeric limit throws NumberFormatException.
        if (!TextUtils.isEmpty(currentLimit)) {
            int limitValue = Integer.parseInt(currentLimit);
            if (limitValue < chunkSize) {
                chunkSizeFinal = limitValue;
            } else {
                chunkSizeFinal = chunkSize;
                if (limitValue > maxLimit) {
                    params.put(limit, String.valueOf(maxLimit));
                }
            }
        } else {
            if (fetchAllPages) {
                params.put(limit, String.valueOf(250));
            } else {
                params.put(limit, String.valueOf(chunkSize));
            }

            chunkSizeFinal = chunkSize;
        }

        // A single chunk returns the fetcher's own Observable without merging into initial. When
        // the joined id string is null or empty, initial is emitted instead, with its lists
        // initialized.
        if (ids.size() <= chunkSizeFinal) {
            Map requestParams = new HashMap(params);
            String idsString = joinIds(ids);

            requestParams.put(key, idsString);
            return !TextUtils.isEmpty(idsString) ? paramsFetcher.fetch(null, requestParams) : Observable.just(ensureInitialized(initial));
        } else {
            List sources = new ArrayList();

            Iterator iterator = CollectionUtils.partition(ids, chunkSizeFinal).iterator();
            while (iterator.hasNext()) {
                List chunk = (List) iterator.next();
                Map requestParams = new HashMap(params);
                String idsString = joinIds(chunk);
                requestParams.put(key, idsString);

                // With fetchAllPages, each chunk follows its own next links through fetchPages and
                // appends into initial itself; otherwise one page per chunk is fetched.
                if (fetchAllPages) {
                    sources.add(fetchPages(null, paramsFetcher, initial, requestParams));
                } else {
                    sources.add(paramsFetcher.fetch(null, requestParams));
                }
            }

            BaseResult result = ensureInitialized(initial);
            if (result.getData() == null) {
                return Observable.error(new IllegalArgumentException("Data collection is null. Should be initialized"));
            } else {
                if (result.getLinks() == null) {
                    return Observable.error(new IllegalArgumentException("Links collection is null. Should be initialized"));
                } else {
                    (fetchAllPages ? Observable.concat(sources) : Observable.merge(sources)).blockingForEach(r -> {
                        if (r != result) {
                            mergeResults(result, (BaseResult) r);
                        }
                    });
                    return Observable.just(result);
                }
            }
        }
    }

    public static String joinIds(Collection ids) {
        if (ids != null && !ids.isEmpty()) {
            // Drops duplicates while keeping first-seen order and skips null or empty ids: ["a",
            // "b", "a", ""] gives "a,b". Null or empty input gives null, and a list of only empty
            // ids gives "".
            Set uniqIds = new LinkedHashSet(ids);
            StringBuilder b = new StringBuilder();
            Iterator iterator = uniqIds.iterator();

            while (iterator.hasNext()) {
                String id = (String) iterator.next();
                if (!TextUtils.isEmpty(id)) {
                    b.append(id).append(",");
                }
            }

            if (b.length() > 0) {
                b.deleteCharAt(b.length() - 1);
            }

            return b.toString();
        } else {
            return null;
        }
    }


    public static Disposable runAsync(Runnable r) {
        // r runs on the ApiClient scheduler and completion is observed on the main thread; any
        // exception from r is logged rather than thrown.
        return Observable
                .create(emitter -> runOnIo(r, emitter))
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Functions.emptyConsumer(), error -> Logger2.logException((Throwable) error));
    }

    public static Disposable runAsyncMain(Runnable r) {
        // Works like runAsync, but r itself runs on the main thread.
        return Observable.create(emitter -> {
            runOnCompute(r, emitter);
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(Functions.emptyConsumer(), error -> Logger2.logException((Throwable) error));
    }

    private static void runOnIo(Runnable runnable, io.reactivex.ObservableEmitter emitter) {
        runnable.run();
        emitter.onComplete();
    }

    public static <T> ObservableTransformer<T, List> listTransformer() {
        return upstream -> mapToList(upstream);
    }

    public static SingleTransformer singleTransformer() {
        return single -> subscribeOnIo(single);
    }
}
