/*
 * Handles the result of posting a take-part notification for a goal. A valid returned datum is
 * shown in the fragment, reported as a goal-added analytics event and marked seen. On a conflict
 * or bad-request error it reloads the goal and, unless the catalog still lists it as available,
 * fetches the user's matching message to show; otherwise a category toast appears. Other errors
 * are shown through the click listener, and after any error progress is dismissed and the
 * take-part button enabled again.
 */
package com.ralnoto.tracker.legacy.fragments.coach;

import android.os.Bundle;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.MessageDataHolder;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.CoachGoalsHelper;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import com.ralnoto.tracker.legacy.utils.HttpStatusUtils;

import io.reactivex.functions.Action;

import app.core.ResourceIds2;
import app.core.TrackerApplication;
import analytics.events.UserActionEvent;

import io.reactivex.observers.DisposableObserver;

class TakePartObserver extends DisposableObserver {
    final CoachGoalDetailsFragment.TakePartClickListener clickListener;
    final View view;

    TakePartObserver(CoachGoalDetailsFragment.TakePartClickListener listener, View view) {
        super();
        clickListener = listener;
        this.view = view;
    }

    @Override
    public void onNext(Object value) {
        onGoalAdded((NotificationDatum) value);
    }

    /**
     * An invalid datum is ignored; progress is still dismissed in onComplete. showGoal must run
     * first because it replaces holder, whose title is then reported.
     */
    public void onGoalAdded(NotificationDatum datum) {
        if (datum.getValid()) {
            clickListener.fragment.showGoal(datum, true);
            TrackingState state = new TrackingState();
            state.setRefer(clickListener.fragment.getClass());
            Bundle params = state.getParams();
            params.putString("goalName", clickListener.fragment.holder.getTitle());
            params.putString("goalCategory", clickListener.category);
            // The referring section comes from the clicked view: the top take-part button, or
            // anything else such as the add row.
            params.putString("referringSectionVariable",
                    view.getId() == ResourceIds2.topTakePartButton ? "top of goal details" : "bottom of goal details"
            );
            TrackerApplication.getInstance2().getAnalytics().trackEvent(UserActionEvent.GOAL_ADDED, state);
            CoachGoalsHelper.markSeen(datum);
        }
    }

    @Override
    public void onError(Throwable e) {
        Logger2.logException(e);
        try {
            // A conflict or bad request is not shown as an error; the goal is reloaded to find the
            // user's existing message.
            if (HttpStatusUtils.isConflictOrBadRequest(e)) {
                final String category = clickListener.fragment.getArguments().getString("category_type_key");
                clickListener.fragment.disposables.add(
                        CoachGoalsHelper.loadGoalsObservable(clickListener.key)
                                .flatMap(pendingData -> loadByCategory(category, (OptionalValue) pendingData))
                                .compose(PaginatedRequests.asyncTransformer())
                                .subscribe(action -> runOnUi((Action) action),
                                        error -> Logger2.logException((Throwable) error))
                );
            } else {
                clickListener.showError(e);
            }
        } catch (Throwable t) {
            // If setting up the reload fails, that failure is logged and the original error is
            // shown instead.
            Logger2.logException(t);
            clickListener.showError(e);
        }
        clickListener.fragment.dismissProgress();
        clickListener.fragment.takePartButton.setEnabled(true);
    }

    @Override
    public void onComplete() {
        clickListener.fragment.dismissProgress();
    }

    /**
     * If the catalog still lists the goal as available, only a category toast is shown; otherwise
     * the user's message for its key is fetched and passed to showResult.
     */
    private ObservableSource loadByCategory(final String category, OptionalValue ac) {
        final MessageDataHolder holder = (MessageDataHolder) ac.value;
        if (!holder.getAvailability().equals("available")) {
            boolean completed = clickListener.fragment.getArguments().getBoolean("goal_completed_status_key");
            return CoachGoalsHelper.fetchGoalMessages(holder.getKey(), null, category, true,completed)
                    .flatMap(datum -> loadCatalogGoal(category, (OptionalValue) datum));
        } else {
            return Observable.just((Action) () -> showErrorMessage(category));
        }
    }

    private static void showErrorMessage(String category) {
        CoachGoalsHelper.showCategoryToast(category);
    }

    private ObservableSource loadCatalogGoal(final String category, OptionalValue ac) {
        final NotificationDatum datum = (NotificationDatum) ac.value;
        return Observable.just((Action) () -> showResult(datum, category));
    }

    private void showResult(NotificationDatum value, String category) {
        // No matching user message found means a category toast instead of a goal.
        if (value == null) {
            CoachGoalsHelper.showCategoryToast(category);
        } else {
            clickListener.fragment.showGoal(value, true);
        }
    }

    private static void runOnUi(Action action) {
        CommonUtils.ifNotNull(action, value -> ((Action) value).run());
    }
}
