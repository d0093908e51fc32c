/*
 * Shows the count from getMessageCounts as the value of a navigation row that uses its own
 * notification layout. The constructor applies branded text and background styling to the title,
 * the value and both dividers. reloadValue cancels any earlier request and queued update, then
 * fetches the count on the API scheduler and posts the resulting value or loading reset to the
 * view, so loadValue can still remove it.
 */
package com.ralnoto.tracker.legacy.social;

import android.content.Context;
import android.view.View;

import com.ralnoto.tracker.legacy.model.beans.Count;
import com.ralnoto.tracker.legacy.network.service.CountService;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.NavigationItemWithValue;

import app.async.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import app.core.MiscResourceIds;
import app.core.ResourceIds2;

import io.reactivex.observers.DisposableObserver;

import app.network3.ApiClient;

public class NotificationCountItem extends NavigationItemWithValue {
    private final CompositeDisposable disposables = new CompositeDisposable();
    private Runnable pendingUpdate;

    public NotificationCountItem(final Context context) {
        super(context);
        applyThemeBindings();
    }

    private void applyThemeBindings() {

        // The two lambdas receive a resource id, which they cast to Integer, and apply it to the
        // whole item and to the value background respectively.
        ViewUtils.applyTextStyle(getContext(),
                getTitleTextView(),
                getValueTextView(),
                getNotificationItemTopDivider(),
                getNotificationItemBottomDivider(),
                resId -> setBackgroundResource((Integer) resId),
                resId -> setValueBackgroundResource((Integer) resId));


    }

    private View getNotificationItemBottomDivider() {
        // Both divider ids are looked up in this item's view tree; findViewById returns null for
        // an id that is not there.
        return findViewById(ResourceIds2.notificationItemBottomDivider);
    }

    private View getNotificationItemTopDivider() {
        return findViewById(ResourceIds2.notificationItemTopDivider);
    }

    @Override
    public void loadValue() {
        // Resets instead of loading: hides loading, disposes any running request and removes the
        // last posted Runnable, so a stale count cannot land after this call.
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
        // The reset comes first so the composite holds only the newest request.
        disposables.add(loadNotificationCount());
    }

    @Override
    protected int getLayoutResId() {
        return MiscResourceIds.notificationNavigationItemLayout;
    }

    protected Disposable loadNotificationCount() {
        return (Disposable) CountService.getInstance5().getMessageCounts()
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver() {

                    public void handleCount(final Count count) {
                        // The count is applied later from the view's queue rather than right away,
                        // so removeCallbacks in loadValue can still cancel it.
                        pendingUpdate = () -> showCount(count);
                        NotificationCountItem.this.post(pendingUpdate);
                    }

                    private void showCount(final Count count) {
                        setSafeValueIfNotZero(count.getCount());
                    }

                    @Override
                    public void onNext(final Object count) {
                        handleCount((Count) count);
                    }

                    @Override
                    public void onError(final Throwable e) {
                        // Only the loading state is reset here, and the previously shown value
                        // stays.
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
