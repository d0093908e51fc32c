/*
 * Supplies badge counts for the signed-in user: unseen social messages, and challenges newer than
 * the last time challenges were seen. Both paths first load the current user profile through
 * BaseService and take their URL or timestamp from it. The class is a lazily built singleton
 * reached through getInstance or getInstance5.
 */
package com.ralnoto.tracker.legacy.network.service;

import android.text.TextUtils;

import app.sync.MessageMarkSyncer;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import com.ralnoto.tracker.legacy.model.beans.Count;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.utils.DateUtils2;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.network3.ApiClient;
import app.network3.ResourceLink;

public class CountService extends BaseService {
    /**
     * volatile so that the double-checked locking in getInstance5 publishes a fully built instance
     * to other threads.
     */
    private static volatile CountService instance;

    private CountService() {
    }

    private static Observable<Count> fetchCounts(UserProfileResult userProfileResult) {

        // Asks for all counts of unseen messages, restricted to the social category.
        Map<String, String> filterParams = new HashMap<>();
        filterParams.put("counts", "*");
        filterParams.put("seen", "false");
        filterParams.put("categories", Category.SOCIAL.getCategoryString());

        return ApiClient.getInstance()
            .getUserServiceDefault()
            .getCounts(ResourceLink.findDecodedServerPath(userProfileResult.getLinks(), "http://fenveria.com/rels#messages"), filterParams);
    }

    private static Observable<Integer> fetchChallengeSeenSince(UserProfileResult userProfileResult) {
        String challengeSeenTime = userProfileResult.getCustom().getChallengeSeenTime();
        // Without a stored seen time the Unix epoch is used, so every challenge counts as new.
        if (TextUtils.isEmpty(challengeSeenTime)) {
            challengeSeenTime = DateUtils2.toIsoUtcString(new Date(0));
        }

        return ChallengeService.getInstance3().fetchNewerChallengesSince(challengeSeenTime);
    }

    /** This service's instance (hides BaseService.getInstance()): same as getInstance5(). */
    public static CountService getInstance() {
        return getInstance5();
    }
    
    /**
     * The unsynchronized check skips the lock once the instance exists; the second check inside
     * the lock stops two threads from each creating one.
     */
    public static CountService getInstance5() {
        if (instance == null) {
            synchronized (CountService.class) {
                if (instance == null) {
                    instance = new CountService();
                }
            }
        }
        return instance;
    }

    @Override
    public void clearCaches() {
        // Adds nothing to the base behaviour.
        super.clearCaches();
    }

    public Observable<Count> getMessageCounts() {
        // When this flag is set, an empty Count is emitted at once and no request is made.
        if (MessageMarkSyncer.getUseServer()) {
            return Observable.just(new Count());
        }

        return BaseService.getInstance()
            .fetchCurrentUserProfile()
            .flatMap(profile -> fetchCounts((UserProfileResult) profile));
    }

    public Observable<Integer> getChallengesSinceSeen() {
        return BaseService.getInstance()
            .fetchCurrentUserProfile()
            .flatMap(profile -> fetchChallengeSeenSince((UserProfileResult) profile));
    }

}
