package com.ralnoto.tracker.legacy.utils;

import io.reactivex.Observable;

import app.sync.CatalogActivitySync;
import app.sync.ChallengeTemplateSyncTask;
import app.sync.SyncCatalogAchievementsTask;

public abstract class PrivacyCompletables {

    /**
     * Starts from an empty Observable, so it completes at once when all catalog data is already stored.
     * The activity sync replaces the empty value, while the achievements sync is merged with
     * whatever is already there.
     */
    public static Observable getAllCompletable() {
        Observable actionsObservable = Observable.empty();
        if (!DataRepository.hasActivities()) {
            actionsObservable = new CatalogActivitySync(true).ignoreResults();
        }
        if (!DataRepository.hasAchievements()) {
            actionsObservable = actionsObservable.mergeWith(new SyncCatalogAchievementsTask(true).syncIgnoringResult());
        }
        return actionsObservable;
    }

    /**
     * Same as getAllCompletable but limited to catalog activities.
     */
    public static Observable getPartialCompletable() {
        Observable actionsObservable = Observable.empty();
        if (!DataRepository.hasActivities()) {
            actionsObservable = new CatalogActivitySync(true).ignoreResults();
        }
        return actionsObservable;
    }

    /**
     * Syncs challenge templates only when none are stored.
     */
    public static Observable getAccountCompletable() {
        Observable actionsObservable = Observable.empty();
        if (!DataRepository.hasChallengeTemplates()) {
            actionsObservable = new ChallengeTemplateSyncTask().syncTemplatesIgnoringEmpty();
        }
        return actionsObservable;
    }
}
