/*
 * Abstract base for toolbar screens whose own layout is inflated into the view with id
 * ResourceIds2.container, with RxJava load handling. onCreate applies the saved theme and creates
 * the handlers map, which the subclass then fills. It inflates getLayoutResId2 into the container
 * and then calls initViews. subscribeAndHandle routes each result to the CallbackObserver
 * registered for its class on the main thread. disposables, the progress dialog and EventBus
 * registration follow the activity lifecycle. No swipe layout is looked up in onCreate; one is
 * held only after a subclass calls setupSwipeRefresh.
 */
package com.ralnoto.tracker.legacy.activities;

import app.async.AndroidSchedulers;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.common.Foreground;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.SwipeRefreshUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.core.AppSettings;
import app.core.DrawableIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;

import app.subscription.SubscriptionCheckingEvent;

import app.network3.ApiClient;

import billing.SubscriptionHelper;

import callbacks.CallbackObserver;
import callbacks.EmptyAware;

import legal.LegalCheckResult;
import legal.LegalCheckUtils;

import io.reactivex.observers.DisposableObserver;

/**
 * Base activity with data binding
 *
 */
public abstract class BaseContainerActivity extends BaseToolbarActivity implements Foreground.Listener {

    /**
     * Looked up by each item's runtime class in onNext and by the type argument of
     * subscribeAndHandle in onComplete; filled once through registerHandlers in onCreate.
     */
    protected Map<Class, CallbackObserver> handlers;
    /**
     * Collects every subscription from subscribeAndHandle, so onDestroy can dispose them together.
     */
    protected io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Set on every onCreate, since this class has no zero-id case. Its root is the inflated
     * layout, which is already attached inside the container.
     */
    protected ViewDataBinding binding;
    /**
     * Created on the first showProgressDialog call and reused afterwards.
     */
    private ProgressDialog progressDialog;
    private Unbinder unbinder;

    /**
     * Null until setupSwipeRefresh finds one, and stopRefreshing checks for that.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    //-------------------------------------------------------------------------------------
    public void onEventMainThread(String event) {
    }

    @Override
    public void onEventMainThread(SubscriptionCheckingEvent subscriptionCheckingEvent) {
        Logger2.logVerbose("Received SubscriptionCheckingEvent " + subscriptionCheckingEvent);
        // Removing the sticky event keeps the next register call in onResume from delivering the
        // same subscription check again.
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(subscriptionCheckingEvent);

        // Only events that SubscriptionHelper marks as needing action reach
        // showSubscriptionDialog; the rest are just logged.
        if (SubscriptionHelper.isActionRequired(subscriptionCheckingEvent)) {
            showSubscriptionDialog(subscriptionCheckingEvent);
        }
    }

    @Override
    public void onEventMainThread(LegalCheckResult legalCheckResult) {
        // Removed so that a later re-registration does not handle the same legal result twice.
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(legalCheckResult);
        LegalCheckUtils.handleLegalResult(this, legalCheckResult);
    }

    @Override
    protected void showSubscriptionDialog(SubscriptionCheckingEvent subscriptionCheckingEvent) {
        // Hands the event, together with this activity, to SubscriptionHelper.handleEvent.
        SubscriptionHelper.handleEvent(this, subscriptionCheckingEvent);
    }

    //----------------------------------------------------------------------------------------------

    protected abstract int getLayoutResId2();

    /**
     * Every subclass must implement it. It is called once in onCreate with the empty map, before
     * the layout is inflated and before initViews.
     */
    protected abstract void registerHandlers(Map<Class, CallbackObserver> observableMap);

    protected void setupSwipeRefresh(SwipeRefreshLayout.OnRefreshListener refreshListener) {
        // Needs binding, so it has effect only from initViews onwards; before onCreate has
        // inflated the layout it does nothing.
        if (binding != null) {
            swipeRefreshLayout = SwipeRefreshUtils.setupSwipeRefresh(binding.getRoot(), refreshListener);
            // The layout is enabled only when SwipeRefreshUtils found one under the root.
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setEnabled(true);
            }
        }
    }

    protected void onEmpty() {

    }

    protected void onErrorClass(String errorClassCanonicalName) {

    }

    /**
     * Runs after inflation and ButterKnife binding, so views and handlers are both ready when
     * subclasses start loads here.
     */
    protected abstract void initViews(); // called in onCreate

    //----------------------------------------------------------------------------------------------------------------------------------------
    protected void subscribeAndHandle(io.reactivex.Observable observable, final Class type) {
        // Results are observed on the main thread, so handlers can update views directly. The type
        // argument selects the completion handler and names the load when it fails.
        disposables.add(
                (io.reactivex.disposables.Disposable) observable.subscribeOn(ApiClient.createScheduler())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver() {

                            private void reportErrorClass(Class errorClass, View view) {
                                BaseContainerActivity.this.onErrorClass(errorClass.getCanonicalName());
                            }

                            @Override
                            public void onComplete() {
                                // Completion uses the type argument as its key, while onNext keys
                                // on each item's runtime class.
                                CallbackObserver callbackObserver = handlers.get(type);
                                if (callbackObserver != null) {
                                    callbackObserver.onComplete();
                                }
                                hideProgressDialog();
                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger2.logException(e);
                                hideProgressDialog();
                                // The dialog and any swipe spinner are stopped first, and only
                                // then is the error shown with its retry action.
                                onLoadError(type.getCanonicalName());

                                // Retry does not resubscribe. It only passes the canonical name of
                                // type to onErrorClass, which is empty unless a subclass overrides
                                // it.
                                ErrorUtils.showErrorResWithRetry(e, binding.getRoot(), ResourceIds.retry, view -> reportErrorClass(type, view));
                            }

                            @Override
                            public void onNext(Object arg) {
                                CallbackObserver callbackObserver = handlers.get(arg.getClass());

                                // EmptyAware items whose isEmpty is true go to onEmpty instead of
                                // their handler. Other items go to the handler for their class, or
                                // are dropped if none is registered.
                                if (!(arg instanceof EmptyAware) || !((EmptyAware) arg).isEmpty()) {
                                    // execute if non-empty
                                    if (callbackObserver != null) {
                                        callbackObserver.execute(arg);
                                    }
                                } else {
                                    onEmpty();
                                }

                                // The dialog is hidden after every item, so it closes on the first
                                // result rather than waiting for completion.
                                hideProgressDialog();
                            }
                        })
        );
    }
    //----------Foreground.Listener methods----------------------------------------------------

    @Override
    public void onBecameBackground() {
        // nothing
    }

    @Override
    public void onBecameForeground() {
        // Reached only when onCreate added this activity as a listener, which requires
        // AppSettings.foregroundCheckEnabled.
        SubscriptionHelper.onAppForeground(this);
    }


    //----------Swipe layout methods----------------------------------------------------

    protected void onLoadError(String classCanonicalName) {
        // The default reaction to a failed load. An override that skips super leaves the swipe
        // spinner running.
        stopRefreshing();
    }

    protected void stopRefreshing() {
        // Does nothing until setupSwipeRefresh has found a layout.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /*----------------------------------------------Progress dialog-----------------------*/

    protected void hideProgressDialog() {
        // Can be called freely, even when no dialog exists or it is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void showProgressDialog() {
        // The dialog is built once with the loading text. It is cancelable, so back closes it,
        // while the load it covers carries on.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(ResourceIds.loading));
            progressDialog.setCancelable(true);
        }
        progressDialog.show();
    }

    /**
     * Called before a load (or a goal request) starts: shows the progress dialog. Paired with
     * onShareSucceeded when it has finished.
     */
    public void onShareFailed() {
        showProgressDialog();
    }

    /**
     * Called when a load (or a goal request) has finished: hides the progress dialog.
     */
    public void onShareSucceeded() {
        hideProgressDialog();
    }


    //----------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied before the content is inflated below, because views that already
        // exist keep their old style.
        BrandingHelper.getInstance(this);
        BrandingHelper.applySavedTheme(this);

        this.disposables = new io.reactivex.disposables.CompositeDisposable();

        // The handlers are created and filled before inflation and initViews, so any load started
        // there finds its observers.
        this.handlers = new ConcurrentHashMap<>();
        registerHandlers(handlers);

        // Looked up after super.onCreate, which has to have put a view with this id on screen for
        // the content to appear.
        ViewGroup fragmentContainerView = findViewById(ResourceIds2.container);
        // With attachToRoot set to true, the inflated layout is added to the container at once.
        // getLayoutResId2 is used without a zero check, so it has to name a real layout.
        binding = DataBindingUtil.inflate(getLayoutInflater(), getLayoutResId2(), fragmentContainerView, true);
        unbinder = ButterKnife.bind(this, binding.getRoot());
        this.disposables = new io.reactivex.disposables.CompositeDisposable();

        initViews();

        // The listener is added only under this flag, and onDestroy removes it under the same
        // check.
        if (AppSettings.foregroundCheckEnabled) {
            Foreground.getInstance().addListener(this);
        }

    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy, so its window does not outlive the
        // activity.
        hideProgressDialog();
        super.onDestroy();
        CommonUtils.applyToValue(unbinder, Unbinder::unbind);
        // Disposes every pending load, so no main-thread callback reaches the destroyed activity's
        // views.
        disposables.clear();

        if (AppSettings.foregroundCheckEnabled) {
            Foreground.getInstance().removeListener(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the menu key, so the default handling never sees it.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // suppress the menu key
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Events are not received while the activity is paused; sticky ones are delivered again on
        // the next register in onResume.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked first because EventBus rejects registering the same subscriber twice.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void configureActionBar() {
        // Only when an action bar is present: the back arrow is set as the home indicator and
        // enabled as the up button.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(DrawableIds.backArrow);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }
}
