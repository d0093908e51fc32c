/*
 * Loads health scores: the latest aggregate histogram, the user's own latest score, and
 * per-frequency timelines. Aggregates are reached by following links: the root resource, then its
 * "data" link, then the "aggregates" link; the user score comes from BaseService using the current
 * profile. getCombinedScore zips the two score streams and scales the histogram by the user's
 * score, wrapping the result in OptionalValue so that a missing aggregate becomes an empty value
 * rather than an empty stream. Timelines go through CacheManager with the day offset as key.
 */
package com.ralnoto.tracker.legacy.network.service;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import com.ralnoto.tracker.legacy.holders.PercentileHistogram;
import com.ralnoto.tracker.legacy.model.beans.Aggregates;
import com.ralnoto.tracker.legacy.model.beans.DatumHealthScores;
import com.ralnoto.tracker.legacy.model.beans.LinksResult;
import com.ralnoto.tracker.legacy.model.beans.RootResult;
import com.ralnoto.tracker.legacy.model.beans.UserHealthScoreResult;
import com.ralnoto.tracker.legacy.model.request.DeltaDaysRequest;
import com.ralnoto.tracker.legacy.network.service.rest.RestHealthScore;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import analytics.CacheManager;
import analytics.RequestType;

import app.core.Frequency;

import app.network3.ApiClient;
import app.network3.ResourceLink;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthScoreService {

    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile HealthScoreService instance;

    private HealthScoreService() {
        init();
    }

    public static HealthScoreService getInstance() {
        if (instance == null) {
            synchronized (HealthScoreService.class) {
                if (instance == null) {
                    instance = new HealthScoreService();
                }
            }
        }
        return instance;
    }

    private static ObservableSource fetchDataLinks(RootResult rootResult) {
        String healthScoreUrl = ResourceLink.findDecodedServerPath(rootResult.getLinks(), "http://fenveria.com/rels#data");
        return ApiClient.getInstance().getTokenService().getLinksResult(healthScoreUrl);
    }

    private static ObservableSource fetchAggregates(Map<String, String> filterParams, LinksResult linksResult) {
        String aggregatesUrl = ResourceLink.findDecodedServerPath(linksResult.getLinks(), "http://fenveria.com/rels#aggregates");
        return ApiClient.getInstance().getTokenService().getAggregates(aggregatesUrl, filterParams);
    }

    /**
     * Only the first data entry is checked: it needs a score with at least one percentile and a
     * mean, otherwise fetchLatestScore drops the aggregate.
     */
    private static boolean hasValidScore(Aggregates aggregates) {
        return CommonUtils.isNotEmptyCollection(aggregates.getData())
            && aggregates.getData().get(0).getScore() != null
            && CommonUtils.isNotEmptyCollection(aggregates.getData().get(0).getScore().getPercentiles())
            && aggregates.getData().get(0).getScore().getMean() != null;
    }

    private static PercentileHistogram toAggregateScore(Aggregates aggregates) {
        return new PercentileHistogram(aggregates.getData().get(0).getScore());
    }

    /**
     * Uses the first user score as the scale, or 0 when the user has no data.
     */
    private static PercentileHistogram applyHealthScore(PercentileHistogram percentileHistogram, UserHealthScoreResult userHealthScoreResult) {
        return percentileHistogram.setScale(CommonUtils.isNotEmptyCollection(userHealthScoreResult.getData())
            ? userHealthScoreResult.getData().get(0).getScore().floatValue()
            : 0.0F);
    }

    // ====================== TIMELINE

    private static ObservableSource toDataObservable(UserHealthScoreResult userHealthScoreResult) {
        List<DatumHealthScores> data = userHealthScoreResult.getData();

        // Throwing here, inside flatMap, turns into an onError on the timeline stream.
        if (data == null) {
            throw new IllegalArgumentException("userHealthScoreResult.getData() cannot be null");
        }

        return Observable.fromIterable(data);
    }

    /**
     * Posts the day offset to the datum's own "self" link to get its timeline.
     */
    private static ObservableSource fetchDeltaTimeline(int deltaDays, DatumHealthScores datumHealthScores) {
        return ApiClient.getInstance().getImageRetrofit()
            .create(RestHealthScore.class)
            .getTimeLine(ResourceLink.findDecodedServerPath(datumHealthScores.getLinks(), "self"), new DeltaDaysRequest(deltaDays));
    }

    public Observable fetchLatestScore() {
        // Requests only the single latest healthscores aggregate dated before tomorrow, with no
        // selectors.
        final Map<String, String> aggregatesFilter = new HashMap<>();
        aggregatesFilter.put("collections", "healthscores");
        aggregatesFilter.put("selectors", "none");
        aggregatesFilter.put("before", DateUtils2.formatTomorrowYmd());
        aggregatesFilter.put("limit", "1");

        // Root, then its data link, then the aggregates; an aggregate without a valid score is
        // filtered out, so the stream may complete without emitting.
        return ApiClient.getInstance().getTokenService().fetchRootObservable(2)
            .flatMap(rootResult -> fetchDataLinks((RootResult) rootResult))
            .flatMap(linksResult -> fetchAggregates(aggregatesFilter, (LinksResult) linksResult))
            .filter(aggregates -> hasValidScore((Aggregates) aggregates))
            .map(aggregates -> toAggregateScore((Aggregates) aggregates));
    }

    // ====================== SCORES

    public Observable getCombinedScore() {
        // zip pairs the first item of each stream; if fetchLatestScore emits nothing, zip
        // completes empty and defaultIfEmpty supplies an empty OptionalValue.
        return Observable.zip(fetchLatestScore(), fetchUserHealthScores(),
                (histogram, result) -> applyHealthScore((PercentileHistogram) histogram, (UserHealthScoreResult) result))
            .map(OptionalValue::new)
            .defaultIfEmpty(new OptionalValue());
    }

    /**
     * The single most recent score dated before tomorrow for the current user profile.
     */
    public Observable fetchUserHealthScores() {
        Map<String, String> filter = new HashMap<>();
        filter.put("limit", "1");
        filter.put("before", DateUtils2.formatTomorrowYmd());

        return BaseService.getInstance().fetchWithParams(BaseService.getInstance().fetchCurrentUserProfile(),
            filter);
    }

    public Observable fetchTimeline(Frequency frequency) {
        // fetch timeline for the chosen frequency
        switch (frequency) {
            // DAILY takes the last 7 scores, each with a one-day offset; WEEKLY and MONTHLY take
            // only the latest score, with offsets of 7 and 30 days.
            case DAILY:
                return fetchTimelineObservable(7, -1);
            case WEEKLY:
                return fetchTimelineObservable(1, -7);
            case MONTHLY:
                return fetchTimelineObservable(1, -30);
        }

        // Any other Frequency value returns null, so callers must check before subscribing.
        return null;
    }

    private Observable fetchTimelineObservable(int limit, int deltaDays) {

        Map<String, String> filterParams = new HashMap<>();
        filterParams.put("limit", Integer.toString(limit));
        filterParams.put("before", DateUtils2.formatTomorrowYmd());

        // concatMap requests the timelines one datum at a time and keeps their order; DAILY can
        // therefore issue up to seven requests in sequence.
        Observable obs = BaseService.getInstance().fetchHealthScoresAll(filterParams)
            .flatMap(result -> toDataObservable((UserHealthScoreResult) result))
            .concatMap(datum -> fetchDeltaTimeline(deltaDays, (DatumHealthScores) datum));

        // The offset as text ("-1", "-7" or "-30") and the filter map are passed as the cache key
        // arguments.
        return CacheManager.INSTANCE
            .loadWithKey(obs, RequestType.GET_TIMELINE, String.valueOf(deltaDays), filterParams);
    }

    public void init() {

    }
}
