/*
 * Redeems an access code through the API service and reports success back to the caller.
 * onSubmitCode makes the request on the client's scheduler and observes on the main thread.
 * Progress shows on subscribe and is hidden after termination, and the completion callback runs in
 * doFinally. A UserSubscription response posts a sticky subscription-refresh event, shows a
 * success toast and finishes with RESULT_OK, which GreetingActivity checks in onActivityResult.
 * Inherited Constants events are ignored here, and the background is replaced by the branded
 * drawable when one is defined.
 */
package com.ralnoto.tracker.legacy.features.entercode;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.common.Constants;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.beans.UserSubscription;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import app.async.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import app.core.AttrIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;

import app.network3.ApiClient;

import app.subscription.SubscriptionRefreshEvent;

import analytics.events.ScreenEvent;

import io.reactivex.observers.DisposableObserver;

import base.BaseEnterCodeActivity;

public class SettingsEnterCodeActivity extends BaseEnterCodeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passes false to setEventsEnabled, matching the empty onEventMainThread override below.
        setEventsEnabled(false);
        final String screenName = getString(ResourceIds.settings_enter_code_title);
        TrackerApplication.getInstance2().getAnalytics().track(ScreenEvent.SETTINGS_ENTER_CODE_SCREEN_CREATED, TrackingState.ofRootActivityName(screenName));

    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // Runs after the base views are set up, so the background container can be looked up.
        applyBackground();
    }

    @Override
    protected void onSubmitCode(final Runnable complete) {
        // Captured because inside the anonymous observer below, this refers to the observer, not
        // the activity.
        final Context context = this;

        ViewUtils.hideSoftKeyboard(this.getCurrentFocus());
        // hideLoading and complete both run after the observer has handled the result or the
        // error; doFinally also runs when the subscription is disposed, so complete is still
        // called in that case.
        disposables.add(apiService.redeemAccessCode(getEnteredCode())
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showLoading(disposable))
                .doAfterTerminate(() -> hideLoading(this))
                .doFinally(complete::run)
                .subscribeWith(new DisposableObserver<UserSubscription>() {
                    @Override
                    public void onNext(final UserSubscription userSubscription) {
                        // Posted as sticky, so with EventBus a subscriber that registers later
                        // still receives the refresh event.
                        de.greenrobot.event.EventBus.getDefault().postSticky(new SubscriptionRefreshEvent(true));
                        ToastUtils.showToast(context, ResourceIds.enter_code_success);
                        // GreetingActivity checks for RESULT_OK to treat the code as redeemed.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorUtils.showSnackbar(
                                binding.getRoot(),
                                getString(ResourceIds.enter_code_failed),
                                null);
                    }

                    @Override
                    public void onComplete() {
                    }

                }));
    }

    @Override
    public void onEventMainThread(final Constants event) {
        // these events are intentionally ignored here.
    }

    /**
     * Applies the themed drawable only when the content view, its root and the background
     * container all exist and the attribute resolves; the light status bar is set only in that
     * same case.
     */
    private void applyBackground() {
        final Drawable drawable = BrandingHelper.getAttrDrawable(this, AttrIds.enterCodeBackground);
        if(getContentView() != null && getContentView().getRootView() != null) {
            final ViewGroup viewGroup = (ViewGroup)getContentView().getRootView().findViewById(ResourceIds2.enter_code_background_container);

            if (drawable != null && viewGroup != null) {
                ViewUtils.setLightStatusBar(this);
                ViewCompat.setBackground(viewGroup, drawable);
            }
        }
    }

    private void showLoading(final Disposable disposable) {
        showProgress();
    }

    private static void hideLoading(final SettingsEnterCodeActivity activity) {
        activity.hideProgress();
    }

    public static void start(final Context context) {
        context.startActivity(new Intent(context, SettingsEnterCodeActivity.class));
    }

    /**
     * Used with startActivityForResult, where the caller needs the intent instead of a direct
     * start.
     */
    public static Intent createIntent(final Context context) {
        return  new Intent(context, SettingsEnterCodeActivity.class);
    }
}
