/*
 * Shows the number returned by getChallengesSinceSeen as the value of a navigation row, with only
 * the value background branded. Reloads follow a cancel-then-fetch order: earlier work is disposed
 * and the last queued Runnable is removed, then the count arrives on the main thread and a
 * Runnable is posted to the view. A count of zero shows no number and only hides loading.
 */
package com.ralnoto.tracker.legacy.social;

import android.content.Context;

import com.ralnoto.tracker.legacy.network.service.CountService;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.NavigationItemWithValue;

import app.async.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import app.core.MiscResourceIds;

import io.reactivex.observers.DisposableObserver;

import app.network3.ApiClient;

public class PendingCountItem extends NavigationItemWithValue {

    private final CompositeDisposable disposables = new CompositeDisposable();
    private Runnable pendingUpdate;

    public PendingCountItem(final Context context) {
        super(context);
        applyThemeBindings();
    }


    private void applyThemeBindings() {

        // Null is passed for the title, both dividers and the item background callback, so only
        // the value text and its background are handed to the styling helper.
        ViewUtils.applyTextStyle(getContext(),
                null /* titleTextView */,
                getValueTextView(),
                null /* topDivider */,
                null /* bottomDivider */,
                null,
                resId -> setValueBackgroundResource((Integer) resId));


    }

    @Override
    public void loadValue() {
        // Resets instead of loading: hides loading, disposes any running request and removes the
        // last posted Runnable.
        hideLoading();

        disposables.clear();
        if (pendingUpdate != null) {
            removeCallbacks(pendingUpdate);
        }
        pendingUpdate = null;
    }

    @Override
    public void reloadValue() {
        loadValue();
        // Reset before subscribing so an older count cannot replace the newer one.
        disposables.add(loadPendingCount());
    }

    @Override
    protected int getLayoutResId() {
        return MiscResourceIds.navigationItemWithValueLayout;
    }

    protected Disposable loadPendingCount() {
        return (Disposable) CountService.getInstance5().getChallengesSinceSeen()
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver() {

                    public void handleCount(final Integer count) {
                        // onNext must deliver a non-null Integer, because the comparison unboxes
                        // it. Zero only hides loading; any other count is shown as its decimal
                        // text, so 7 becomes "7".
                        if (count == 0)
                            pendingUpdate = this::hideLoadingOnEmpty;
                        else
                            pendingUpdate = () -> showCount(count);
                        post(pendingUpdate);
                    }

                    private void showCount(final Integer count) {
                        setValue(count.toString());
                    }

                    private void hideLoadingOnEmpty() {
                        hideLoading();
                    }


                    @Override
                    public void onNext(final Object count) {
                        handleCount((Integer) count);
                    }

                    @Override
                    public void onError(final Throwable throwable) {
                        // After a failure only loading is hidden, and the previous value stays.
                        pendingUpdate = this::hideLoadingOnError;
                        post(pendingUpdate);
                    }

                    private void hideLoadingOnError() {
                        hideLoading();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
