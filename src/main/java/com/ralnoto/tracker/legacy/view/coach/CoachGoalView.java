/*
 * Shows, as a navigation item's value, how many coach messages the catalog returns for the
 * category a subclass supplies. Construction starts a load. reloadValue first cancels everything
 * left from a previous load through loadValue, then shows loading and subscribes on the API
 * scheduler, with results delivered on the main thread. Each result or error is posted to the view
 * as a Runnable kept in currentTask, so a later cancel can remove it before it runs.
 */
package com.ralnoto.tracker.legacy.view.coach;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.model.beans.coach.CoachMessagesResponse;
import com.ralnoto.tracker.legacy.network.service.CatalogRepository;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.view.NavigationItemWithValue;

import app.async.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;

import app.core.MiscResourceIds;

import app.network3.ApiClient;

import io.reactivex.observers.DisposableObserver;

import io.reactivex.disposables.Disposable;

public abstract class CoachGoalView extends NavigationItemWithValue {

    /**
     * Holds the live catalog subscription; loadValue clears it so an older request cannot deliver
     * after a reload.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Last Runnable posted with a result or error, kept so loadValue can pull it from the message
     * queue if it has not run yet.
     */
    @Nullable
    private Runnable currentTask;

    public CoachGoalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        reloadValue();
    }

    protected abstract Category getGoalsCategory();

    @Override
    protected int getLayoutResId() {
        return MiscResourceIds.coachGoalItem;
    }

    /**
     * Cancels rather than loads: hides the spinner, disposes the request and drops any posted
     * result that has not run.
     */
    @Override
    public void loadValue() {
        hideLoading();

        disposables.clear();

        if (this.currentTask != null) {
            removeCallbacks(this.currentTask);
        }
        this.currentTask = null;
    }

    @Override
    public void reloadValue() {
        // Cancelling first keeps at most one request and one pending posted task at a time.
        loadValue();
        showLoading();
        disposables.add(loadCoachMessages());
    }

    protected Disposable loadCoachMessages() {
        return (Disposable) CatalogRepository.getInstance().getCategoryMessages(getGoalsCategory())
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<CoachMessagesResponse>() {
                    private void hideOnError() {
                        hideLoading();
                    }

                    private void applyResponse(CoachMessagesResponse response) {
                        // A non-empty list sets the value from its size, so three messages give 3;
                        // otherwise only the spinner is hidden.
                        if (CommonUtils.isNotEmptyCollection(response.getData())) {
                            setSafeValueIfNotZero(response.getData().size());
                        } else {
                            hideLoading();
                        }
                    }

                    @Override
                    public void onNext(CoachMessagesResponse coachMessagesResponse) {
                        handleResponse(coachMessagesResponse);
                    }

                    public void handleResponse(CoachMessagesResponse response) {
                        // The result is applied through a posted task stored in currentTask, so a
                        // reload that comes first can cancel it.
                        CoachGoalView.this.setCurrentTask(() -> applyResponse(response));
                        CoachGoalView.this.post(CoachGoalView.this.getCurrentTask());
                    }

                    @Override
                    public void onError(Throwable e) {
                        CoachGoalView.this.setCurrentTask(() -> hideOnError());
                        CoachGoalView.this.post(CoachGoalView.this.getCurrentTask());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Nullable
    public Runnable getCurrentTask() {
        return currentTask;
    }

    public void setCurrentTask(@Nullable Runnable currentTask) {
        this.currentTask = currentTask;
    }
}
