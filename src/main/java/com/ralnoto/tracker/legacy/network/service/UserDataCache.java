/*
 * Keeps per-day caches of user data: the profile, today's summary, weights, BMIs and challenges.
 * Each cached getter first checks whether the calendar day has changed and, if it has, drops all
 * of them; it then builds the request once with cache(), so later subscribers get the stored
 * result instead of a new request. Weights and BMIs are loaded through the cached profile.
 * Challenge participants and teams are cached in CacheManager instead, and clearChallengeCaches
 * expires or dirties those entries together with the challenge list.
 */
package com.ralnoto.tracker.legacy.network.service;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import com.ralnoto.tracker.legacy.model.beans.ChallengesResult;
import com.ralnoto.tracker.legacy.model.beans.BMIsResult;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.SummariesResult;
import com.ralnoto.tracker.legacy.model.beans.WeightsResult;
import com.ralnoto.tracker.legacy.model.beans.Team;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.utils.DateUtils2;

import analytics.CacheManager;
import analytics.RequestType;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.core.TimePeriod;

import app.network3.ApiClient;
import app.network3.ResourceLink;

public class UserDataCache {

    /**
     * Public and mutable; INSTANCE copies the reference at class initialisation, so reassigning
     * this field later does not change INSTANCE.
     */
    public static UserDataCache instance = new UserDataCache();
    /** The same cache as {@link #instance}. */
    public static final UserDataCache INSTANCE = instance;

    /**
     * Shared by getBmis and getWeights2, so both use one profile request per day.
     */
    private Observable getProfile() {
        checkDayChange();

        if (userProfile == null) {
            userProfile = BaseService.getInstance().fetchCurrentUserProfile().cache();
        }
        return userProfile;
    }

    private Observable userProfile;
    private Observable todaySummary;
    private Observable weights;
    private Observable bmis;

    private Observable<ChallengesResult> challenges;
    /**
     * Start of the day the caches belong to; isDayChanged moves it forward.
     */
    private Date lastRefresh = DateUtils2.getStartOfToday();

    public UserDataCache() {
    }

    /**
     * Has a side effect: on the first call of a new day it stores the new start and returns true,
     * and later calls that day return false. For example, if lastRefresh is Monday's start, the
     * first call on Tuesday returns true and the next one returns false.
     */
    private boolean isDayChanged() {
        Date today = DateUtils2.getStartOfToday();
        if (!lastRefresh.equals(today)) {
            lastRefresh = today;
            return true;
        }
        return false;
    }

    private static ObservableSource fetchBmis(Map<String, String> filter, UserProfileResult profile) {
        return ApiClient.getInstance()
            .getUserServiceDefault()
            .getBMIs(ResourceLink.findDecodedServerPath(profile.getLinks(), "http://fenveria.com/rels#bmis"), filter);
    }

    private static ObservableSource fetchWeights(Map<String, String> filter, UserProfileResult profile) {
        return ApiClient.getInstance()
            .getUserServiceDefault()
            .getWeights(ResourceLink.findDecodedServerPath(profile.getLinks(), "http://fenveria.com/rels#weights"), filter);
    }

    private void checkDayChange() {
        if (isDayChanged()) {
            clearCache();
        }
    }

    public Observable<ChallengesResult> getChallenges() {
        checkDayChange();
        // cache() replays the first fetch to every later subscriber until clearCache resets the
        // field.
        if (challenges == null) {
            challenges = ChallengeService.getInstance3()
                .fetchNewerChallenges(250, new SocialChallenge.EndDateNameComparator())
                .cache();
        }

        return challenges;
    }

    public Observable<BMIsResult> getBmis() {
        checkDayChange();

        Map<String, String> bmisFilterParams = new HashMap<>();
        // Built on every call but used only when the cached request is created, so the "before"
        // date is fixed at that moment.
        bmisFilterParams.put("before", DateUtils2.formatTomorrowIso());
        // fetch BMIs only once
        if (this.bmis == null) {
            this.bmis = getProfile().flatMap(profile -> fetchBmis(bmisFilterParams, (UserProfileResult) profile)).cache();
        }
        return this.bmis;
    }

    public Observable getChallengeParticipants(SocialChallenge challenge) {
        // The map stays empty but is passed both to the request and to the cache lookup.
        Map<String, String> fetchAllRequestParams = new HashMap<>();

        Observable call = ChallengeService.getInstance3()
            .fetchChallengeParticipantsWithParams(challenge, fetchAllRequestParams);

        // The day change does not touch these entries; clearChallengeCaches expires them.
        return CacheManager.INSTANCE
            .loadWithKey(call, RequestType.GET_CHALLENGE_PARTICIPANTS_STANDARD_LIFE_DURATION, challenge.getId(),
                fetchAllRequestParams);
    }

    public Observable getTeam2(Team team) {
        final String teamUrl = ResourceLink.findDecodedServerPath(team.getLinks(), "self");

        Observable call = ApiClient.getInstance()
            .getUserServiceDefault()
            .getTeam(teamUrl);

        // Keyed by the team's id with an empty parameter map.
        return CacheManager.INSTANCE
            .loadWithKey(call, RequestType.GET_CHALLENGE_TEAM, team.getId(), new HashMap());
    }

    public Observable<SummariesResult> getTodaySummary() {
        checkDayChange();
        if (todaySummary == null) {
            // TimePeriod.TODAY's parameters are fixed when the request is created; the day check
            // discards it once a new day starts.
            todaySummary = MoveService.getInstance().fetchSummaryPage(TimePeriod.TODAY.toParams()).cache();
        }
        return todaySummary;
    }

    public Observable<WeightsResult> getWeights2() {
        checkDayChange();

        Map<String, String> weightsFilterParams = new HashMap<>();
        weightsFilterParams.put("before", DateUtils2.formatTomorrowIso());
        // fetch weights only once
        if (this.weights == null) {
            this.weights = getProfile().flatMap(profile -> fetchWeights(weightsFilterParams, (UserProfileResult) profile)).cache();
        }
        return this.weights;
    }

    /** Same as {@link #clearCache()}: drops every cached result. */
    public void clearData() {
        clearCache();
    }

    /** The team with its current values; see {@link #getTeam2(Team)}. */
    public Observable getChallengeTeam(Team team) {
        return getTeam2(team);
    }

    /**
     * Nulling the fields makes the next getter create a new request; subscribers holding an old
     * cached Observable keep its old result.
     */
    public void clearCache() {
        this.todaySummary = null;
        this.bmis = null;
        this.weights = null;
        this.userProfile = null;
        clearChallengeCaches();
    }

    public void clearChallengeCaches() {
        challenges = null;

        CacheManager cm = CacheManager.INSTANCE;
        // Participant entries are expired, while team entries are only marked dirty.
        cm.expireAll(RequestType.GET_CHALLENGE_PARTICIPANTS_STANDARD_LIFE_DURATION);
        cm.markAllDirty(RequestType.GET_CHALLENGE_TEAM);
    }

}
