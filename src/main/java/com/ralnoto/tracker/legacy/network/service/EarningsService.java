/*
 * Builds the current user's earnings data as one Rx chain. It fetches the catalog, then this
 * month's earning models, then the earnings of the first model, then lifetime points, and wraps
 * the result in an EarningDataHolder. Each stage flatMaps the previous result into the next
 * request, so an error at any step ends the whole chain with that error. List endpoints are
 * collected through PaginatedRequests with a page limit of 250. A single lazily created instance
 * is shared through getInstance.
 */
package com.ralnoto.tracker.legacy.network.service;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import com.ralnoto.tracker.legacy.model.beans.CatalogResult;
import com.ralnoto.tracker.legacy.model.beans.EarningDataHolder;
import com.ralnoto.tracker.legacy.model.beans.EarningModelAndEarningsHolder;
import com.ralnoto.tracker.legacy.model.beans.EarningModels;
import com.ralnoto.tracker.legacy.model.beans.EarningModelsResult;
import com.ralnoto.tracker.legacy.model.beans.EarningsResult;
import com.ralnoto.tracker.legacy.model.beans.TotalPointsResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import app.network3.ApiClient;
import app.network3.ResourceLink;

public class EarningsService {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile EarningsService instance;
    /**
     * Shared pattern template that is never given a zone itself; SimpleDateFormat is mutable, so
     * each call clones it before setting a zone.
     */
    private final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyyMM");

    private EarningsService() {

    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two racing threads from each creating one.
     */
    public static EarningsService getInstance() {
        if (instance == null) {
            synchronized (EarningsService.class) {
                if (instance == null) {
                    instance = new EarningsService();
                }
            }
        }
        return instance;
    }

    /**
     * Emits one EarningDataHolder that combines the models-and-earnings holder with the lifetime
     * points total.
     */
    public Observable fetchEarningData(String timeZoneID) {
        return fetchEarningModels(timeZoneID)
                .flatMap(holder -> fetchTotalPoints((EarningModelAndEarningsHolder) holder));
    }

    private Observable fetchEarningModels(String timeZoneID) {
        return fetchCatalog(timeZoneID)
                .flatMap(models -> fetchEarningsForModels((EarningModelsResult) models));
    }

    /**
     * The catalog comes from the repository, and its links give the path for the paged
     * earning-models request.
     */
    public Observable<EarningModelsResult> fetchCatalog(String timeZoneID) {
        return CatalogRepository.getInstance().getCatalog2()
                .flatMap(c -> fetchEarningModelsByCatalog(timeZoneID, c));
    }

    private ObservableSource<EarningModelsResult> fetchEarningModelsByCatalog(String timeZoneID, CatalogResult c) {
        HashMap<String, String> params = new HashMap<>();
        params.put("limit", String.valueOf(250));
        // Cloning keeps setTimeZone from changing the shared monthFormat for concurrent or later
        // callers.
        SimpleDateFormat zonedMonthFormat = (SimpleDateFormat) monthFormat.clone();
        zonedMonthFormat.setTimeZone(TimeZone.getTimeZone(timeZoneID));
        // The calendar and the formatter use the same zone, so the month is the user's local
        // month; at 23:30 UTC on the last day of a month, a zone ahead of UTC already yields the
        // next month's yyyyMM string.
        String date = zonedMonthFormat.format(Calendar.getInstance(TimeZone.getTimeZone(timeZoneID)).getTime());
        params.put("startFromMonth", date);
        // Start and end are the same month, so the request covers only the current month.
        params.put("endToMonth", date);

        final String path = ResourceLink.findDecodedServerPath(c.getLinks(), "http://fenveria.com/rels#catearningmodels");

        return PaginatedRequests.fetchPages(path,
                (url, query) -> fetchEarningModelsPage(url, query),
                new EarningModelsResult(), params);
    }

    /**
     * A null or empty model list still emits a holder with both parts null, so the chain continues
     * on to fetch total points.
     */
    private ObservableSource fetchEarningsForModels(EarningModelsResult result) {
        if (result == null || CommonUtils.isNullOrEmptyCollection(result.getData())) {
            return Observable.just(new EarningModelAndEarningsHolder(null, null));
        }
        Map params = new HashMap();
        // Only the key of the first model in the list is used to filter earnings.
        params.put("model", ((EarningModels) result.getData().get(0)).getKey());
        return fetchEarnings(params)
                .flatMap(earnings -> combineEarnings(result, (EarningsResult) earnings));
    }

    private static ObservableSource combineEarnings(EarningModelsResult models, EarningsResult earnings) {
        return Observable.just(new EarningModelAndEarningsHolder(models, earnings));
    }

    /**
     * Lifetime points are requested with the false flag, and the emitted points are paired with
     * the earlier holder.
     */
    private static ObservableSource fetchTotalPoints(EarningModelAndEarningsHolder earningModelAndEarningsHolder) {
        return BaseService.getInstance().fetchLifetimePoints(false)
                .flatMap(totalPoints -> buildEarningData(earningModelAndEarningsHolder, totalPoints));
    }

    private static ObservableSource buildEarningData(EarningModelAndEarningsHolder earningModelAndEarningsHolder, TotalPointsResult totalPoints) {
        return Observable.just(new EarningDataHolder(earningModelAndEarningsHolder, totalPoints));
    }

    private static Observable fetchEarningModelsPage(String url, Map params) {
        return ApiClient.getInstance().getEarnings().getEarningModelsObservable(url, params);
    }

    /**
     * This adds the page limit directly into the caller's map, so the same map object carries it
     * on every later use.
     */
    private static ObservableSource fetchEarningsForProfile(Map params, UserProfileResult profileResult) {
        params.put("limit", String.valueOf(250));

        // The earnings path is resolved from the profile's links by relation, so each call depends
        // on a fresh profile fetch.
        final String earningsPath = ResourceLink.findDecodedServerPath(profileResult.getLinks(), "http://fenveria.com/rels#earnings");
        return PaginatedRequests.fetchPages(earningsPath,
                (url, query) -> fetchEarningsPage(url, query),
                new EarningsResult(), params);
    }

    private static Observable fetchEarningsPage(String url, Map params) {
        return ApiClient.getInstance().getEarnings().getEarningsObservable(url, params);
    }

    /**
     * PaginatedRequests.fetchByIds drives the requests for the given keys, calls
     * fetchEarningsByLink for each, and merges the results into a new EarningsResult.
     */
    private ObservableSource fetchEarningsWithList(Map params, List earningKeys, UserProfileResult profileResult) {
        return PaginatedRequests.fetchByIds(this::fetchEarningsByLink,
                new EarningsResult(), params, earningKeys);
    }

    /**
     * Matches the (link, params) signature that fetchByIds expects and delegates to fetchEarnings
     * with the params it receives.
     */
    private Observable fetchEarningsByLink(String link, Map params) {
        return fetchEarnings(params);
    }

    /**
     * The current profile is fetched first because the earnings endpoint comes from the profile's
     * links.
     */
    public Observable fetchEarnings(Map params) {
        return BaseService.getInstance().fetchCurrentUserProfile()
                .flatMap(profileResult -> fetchEarningsForProfile(params, profileResult));
    }

    public Observable fetchEarningsPaged(Map params, List earningKeys) {
        return BaseService.getInstance().fetchCurrentUserProfile()
                .flatMap(profileResult -> fetchEarningsWithList(params, earningKeys, profileResult));

    }
}
