/*
 * Shows the current user's friends count as the value of a navigation row. reloadValue first
 * cancels any earlier request and any queued UI update, then fetches the user profile on the API
 * scheduler and observes it on the main thread. The result or error becomes a Runnable that is
 * posted to the view, so a later loadValue can still remove it before it runs.
 */
package com.ralnoto.tracker.legacy.social;

import android.content.Context;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.view.NavigationItemWithValue;

import app.async.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import app.core.AttrIds;
import app.core.MiscResourceIds;

import io.reactivex.observers.DisposableObserver;

import app.network3.ApiClient;

public class FriendsCountItem extends NavigationItemWithValue {

    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The last Runnable handed to post. It is kept so loadValue can pass the same instance to
     * removeCallbacks, which cancels only that exact object.
     */
    private Runnable pendingUpdate;

    public FriendsCountItem(final Context context) {
        super(context);
    }

    @Override
    public void loadValue() {
        // This resets rather than loads: loading is hidden, the in-flight subscription is disposed
        // and the queued update is dropped, which leaves the item ready for reloadValue.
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
        // The reset runs first so a slow earlier response cannot overwrite the value from this
        // newer request. clear, unlike dispose, leaves the composite usable, so the new
        // subscription can still be added.
        disposables.add(loadFriendsCount());
    }

    protected Disposable loadFriendsCount() {
        return (Disposable) HealthDataService2.getInstance()
                .fetchCurrentUserProfile()
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver() {
                    public void handleFriendsCount(final UserProfileResult result) {
                        // The branding background is applied only when the helper returns
                        // something other than -1.
                        final int bgResId = BrandingHelper.getAttrResId(getContext(), AttrIds.valueBackgroundAttr);
                        if (bgResId != -1) {
                            setValueBackgroundResource(bgResId);
                        }

                        pendingUpdate = () -> showFriendsCount(result);
                        post(pendingUpdate);
                    }

                    private void showFriendsCount(final UserProfileResult result) {
                        setSafeValueIfNotZero(result.getFriendsCount());
                    }


                    @Override
                    public void onNext(final Object result) {
                        handleFriendsCount((UserProfileResult) result);
                    }

                    @Override
                    public void onError(final Throwable throwable) {
                        // On failure the shown value is kept and only the loading state is hidden,
                        // again through post so loadValue can cancel it.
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

    @Override
    protected int getLayoutResId() {
        return MiscResourceIds.navigationItemWithValueLayout;
    }
}
