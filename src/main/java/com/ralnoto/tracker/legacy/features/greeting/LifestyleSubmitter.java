package com.ralnoto.tracker.legacy.features.greeting;

import android.view.View;

import com.ralnoto.tracker.legacy.model.beans.Feelings;
import com.ralnoto.tracker.legacy.model.beans.LifestyleResult;
import com.ralnoto.tracker.legacy.model.beans.LifestylesDatum;
import com.ralnoto.tracker.legacy.model.beans.PostLifestylesRequest;
import com.ralnoto.tracker.legacy.network.service.BaseService;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Collects answers from the greeting pages in static state and posts only the parts that differ
 * from what was last sent.
 */
public abstract class LifestyleSubmitter {

    private static LifestylesDatum lifestyle = new LifestylesDatum();
    private static Feelings feelings = new Feelings((Float) null);
    /**
     * lastLifestyle and lastFeelings hold copies of what was last sent; submit compares against
     * them to skip unchanged data.
     */
    private static LifestylesDatum lastLifestyle = new LifestylesDatum();
    private static Feelings lastFeelings = new Feelings((Float) null);
    private static CompositeDisposable subscriptions = new CompositeDisposable();

    private static void onLifestyleSaved(LifestyleResult result) {
    }

    // Forget the last sent state so that the next submit sends it again.
    private static void onLifestyleError(Throwable ex) {
        lastLifestyle = null;
    }

    private static void onFeelingsSaved(Feelings result) {
    }

    // Forget the last sent state so that the next submit sends it again.
    private static void onFeelingsError(Throwable ex) {
        lastFeelings = null;
    }

    static void submit(View parentView) {
        List<Observable<?>> requests = new ArrayList<>();
        if (!lifestyle.equals(lastLifestyle)) {
            // The time is stamped before copying, so the saved copy carries the same time as the
            // live object.
            lifestyle.setTime(DateUtils2.toIsoUtcString(new Date(System.currentTimeMillis())));
            // Recorded as sent before the request runs; the error handler clears it so a failed
            // send is retried on the next submit.
            lastLifestyle = new LifestylesDatum(lifestyle);
            requests.add(BaseService.getInstance().uploadLifestyleDirect(
                    new PostLifestylesRequest.PostLifestylesRequestBuilder()
                            .time(lifestyle.getTime())
                            .exerciseLevel(lifestyle.getExerciseLevel())
                            .custom(lifestyle.getCustom())
                            .build())
                    .doOnNext(LifestyleSubmitter::onLifestyleSaved)
                    .doOnError(LifestyleSubmitter::onLifestyleError));
        }

        if (!feelings.equals(lastFeelings)) {
            feelings.setTime(DateUtils2.toIsoUtcString(new Date(System.currentTimeMillis())));
            lastFeelings = new Feelings(feelings);
            requests.add(BaseService.getInstance().postFeelingsNow(
                    feelings)
                    .doOnNext(LifestyleSubmitter::onFeelingsSaved)
                    .doOnError(LifestyleSubmitter::onFeelingsError));
        }

        subscriptions.add(Observable.mergeDelayError(requests)
                .defaultIfEmpty(new Object())
                .compose(PaginatedRequests.asyncTransformer())
                .subscribeWith(new DisposableObserver<Object>() {

                    @Override
                    public void onNext(Object response) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // parentView can be null when the caller has no View parent.
                        ErrorUtils.handleGenericError(e, parentView, null);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * The setters below only store values; nothing is posted until submit is called.
     */
    static void setCustom(LifestylesDatum.Custom custom) {
        lifestyle.setCustom(custom);
    }

    static void setExerciseLevel(int exerciseLevel) {
        lifestyle.setExerciseLevel(exerciseLevel);
    }

    static void setFeelingQ19(float q19) {
        feelings.setQ19(q19);
    }

    static void setFeelingQ22(float q22) {
        feelings.setQ22(q22);
    }

    static void setFeelingQ08(float q08) {
        feelings.setQ08(q08);
    }

    /**
     * Returns all four fields to their initial state so answers from an earlier run are neither
     * compared against nor sent.
     */
    public static void reset() {
        subscriptions.clear();

        lifestyle = new LifestylesDatum();
        feelings = new Feelings((Float) null);
        lastLifestyle = new LifestylesDatum();
        lastFeelings = new Feelings((Float) null);

    }

}
