/*
 * Abstract base for screens that bind a data-binding layout and load data through RxJava
 * observables. onCreate applies the saved theme, builds the handlers map and lets the subclass
 * fill it, binds the layout when its id is non-zero, and then calls initViews. subscribeAndHandle
 * runs an observable on the API scheduler and delivers results on the main thread. It routes each
 * item to the CallbackObserver registered for its class and hides the progress dialog.
 * Subscriptions collect in disposables, which is cleared in onDestroy. EventBus registration spans
 * onResume to onPause, so subscription and legal-check events arrive only while the screen is
 * resumed.
 */
package com.ralnoto.tracker.legacy.activities;

import app.async.AndroidSchedulers;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.common.Foreground;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.core.AppSettings;
import app.core.ResourceIds;
import app.core.ResourceIds2;

import app.screens2.BaseActivity;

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
public abstract class BaseBindingActivity<B extends ViewDataBinding> extends BaseActivity implements Foreground.Listener {

    /**
     * Looked up by each item's runtime class in onNext and by the type argument of
     * subscribeAndHandle in onComplete; created anew in every onCreate and filled through
     * registerHandlers.
     */
    protected Map<Class, CallbackObserver> handlers;
    /**
     * Holds the subscriptions made by saveModel and subscribeAndHandle, so they can all be
     * disposed together in onDestroy.
     */
    protected io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Stays null when getLayoutResId returns 0, because nothing is inflated in that case.
     */
    protected B binding;
    /**
     * Created on the first showProgressDialog call and reused for the rest of the activity's life.
     */
    private ProgressDialog progressDialog;
    private Unbinder unbinder;

    /**
     * Found by id in the bound layout; null when no layout was bound or the layout has no such
     * view, and each method that uses it checks for that.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    //-------------------------------------------------------------------------------------
    public void onEventMainThread(String event) {
    }

    public void onEventMainThread(SubscriptionCheckingEvent subscriptionCheckingEvent) {
        Logger2.logVerbose("Received SubscriptionCheckingEvent " + subscriptionCheckingEvent);
        // Sticky events are removed as soon as they arrive, so the next register call in onResume
        // does not deliver the same check again.
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(subscriptionCheckingEvent);

        // Only events that SubscriptionHelper marks as needing action go on to
        // handleSubscriptionCheck; the rest are just logged.
        if (SubscriptionHelper.isActionRequired(subscriptionCheckingEvent)) {
            handleSubscriptionCheck(subscriptionCheckingEvent);
        }
    }

    public void onEventMainThread(LegalCheckResult legalCheckResult) {
        // Removed for the same reason as the subscription event: otherwise a later onResume would
        // hand the same legal result over again.
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(legalCheckResult);
        LegalCheckUtils.handleLegalResult(this, legalCheckResult);
    }

    protected abstract int getLayoutResId();


    /**
     * Runs after the layout, the ButterKnife views, the swipe layout and the handlers are all set
     * up, so subclasses can start loads from here.
     */
    protected abstract void initViews(); // called in onCreate

    protected View getRootView() {
        // Null is the fallback passed for the case where binding was never set because the layout
        // id is 0.
        return (View) CommonUtils.mapOrDefault(binding, ViewDataBinding::getRoot, null);
    }

    //-------------------------------------------------------------------------------------

    /**
     * Saves the model in a transaction
     *
     * @param model The model
     */
    protected void saveModel(final Model model) {
        // The save runs on the API scheduler, off the main thread. Any error goes to ignoreError,
        // so a failed save shows nothing on screen. The subscription is kept in disposables, so it
        // is disposed together with the activity.
        disposables.add(io.reactivex.Observable
                .just(model)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(m -> saveInTransaction((Model) m), BaseBindingActivity::ignoreError));
    }

    /**
     * Saves model in transaction
     */
    private static void saveInTransaction(Model model) {
        // The save is committed only if model.save returns normally; if it throws,
        // setTransactionSuccessful is skipped, and endTransaction in the finally block ends the
        // transaction without committing it.
        ActiveAndroid.beginTransaction();
        try {
            model.save();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    private static void ignoreError(Throwable throwable) {
    }

    //----------------------------------------------------------------------------------------------------------------------------------------

    protected void subscribeAndHandle(io.reactivex.Observable observable, final Class type) {
        // Results are observed on the main thread, so handlers may touch views. The type argument
        // picks the handler used on completion and names the load in the error callbacks.
        disposables.add(
                (io.reactivex.disposables.Disposable) observable.subscribeOn(ApiClient.createScheduler())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver() {

                            private void reportErrorClass(Class errorClass, View view) {
                                BaseBindingActivity.this.onErrorClass(errorClass.getCanonicalName());
                            }

                            @Override
                            public void onComplete() {
                                // Completion looks up the handler by the type argument, whereas
                                // onNext uses each item's runtime class. The two match only when
                                // the items are exactly of that class.
                                CallbackObserver callbackObserver = handlers.get(type);
                                if (callbackObserver != null){
                                    callbackObserver.onComplete();
                                }
                                hideProgressDialog();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // The order matters: the dialog is hidden and onLoadError stops
                                // the swipe spinner before the error is shown with its retry
                                // action.
                                Logger2.logException(e);
                                hideProgressDialog();
                                onLoadError(type.getCanonicalName());

                                // Tapping retry does not resubscribe. It passes the canonical name
                                // of type to onErrorClass, which is empty here, so a reload
                                // happens only in a subclass that overrides it.
                                ErrorUtils.showErrorResWithRetry(e, binding.getRoot(), ResourceIds.retry, view -> reportErrorClass(type, view));
                            }

                            @Override
                            public void onNext(Object arg) {
                                // A missing handler is allowed: a non-empty item with no
                                // registered observer is simply dropped.
                                CallbackObserver callbackObserver = handlers.get(arg.getClass());

                                // An item counts as empty only if it implements EmptyAware and
                                // isEmpty returns true; for example, such an item goes to onEmpty
                                // and its handler is not called, while any other object goes to
                                // its handler.
                                if (!(arg instanceof EmptyAware) || !((EmptyAware) arg).isEmpty()) {
                                    // execute if non-empty
                                    if (callbackObserver != null){
                                        callbackObserver.execute(arg);
                                    }
                                } else {
                                    onEmpty();
                                }

                                // The dialog is hidden after every item, not only on completion,
                                // so it closes as soon as the first result arrives.
                                hideProgressDialog();
                            }
                        })
        );
    }

    /**
     * Hook for EmptyAware results whose isEmpty is true; does nothing unless overridden.
     */
    protected void onEmpty() {

    }

    /**
     * Called once in onCreate with the fresh, empty map, before the layout is bound. Subclasses
     * put one CallbackObserver per result class into it.
     */
    protected void registerHandlers(Map<Class, CallbackObserver> observableMap) {

    }

    protected void stopRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * The default reaction to a failed load from subscribeAndHandle. An override that does not
     * call super leaves the swipe spinner running.
     */
    protected void onLoadError(String classCanonicalName) {
        stopRefreshing();
    }


    /**
     * Receives the canonical class name from the retry action in subscribeAndHandle; does nothing
     * by default.
     */
    protected void onErrorClass(String errorClassCanonicalName) {

    }

    protected void showToast(int stringRes) {
        Toast.makeText(this, stringRes, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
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


    /*----------------------------------------------Progress dialog-----------------------*/

    protected void hideProgressDialog() {
        // Can be called freely, even when no dialog was ever created or it is already dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void showProgressDialog() {
        // The dialog is built once with the loading text. It is cancelable, so the user can close
        // it with back, although the load it covers keeps running.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(ResourceIds.loading));
            progressDialog.setCancelable(true);
        }
        progressDialog.show();
    }


    //----------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied before setContentView below, because a theme set after inflation
        // does not restyle views that already exist.
        BrandingHelper.getInstance(this);
        BrandingHelper.applySavedTheme(this);

        this.disposables = new io.reactivex.disposables.CompositeDisposable();

        // The handlers exist before any view or subscription, so loads started from initViews find
        // their observers.
        this.handlers = new ConcurrentHashMap<>();
        registerHandlers(handlers);

        // A layout id of 0 marks a screen without a layout: nothing is inflated or bound.
        if (getLayoutResId() != 0) {
            // setContentView both shows the layout and returns its binding, whose root is the view
            // that ButterKnife and the swipe lookup search.
            binding = DataBindingUtil.setContentView(this, getLayoutResId());
            unbinder = ButterKnife.bind(this, binding.getRoot());
            swipeRefreshLayout = binding.getRoot().findViewById(ResourceIds2.swiperefresh);
        }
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
        // The dialog is dismissed before super.onDestroy, so its window is not left attached to
        // the finishing activity.
        hideProgressDialog();
        super.onDestroy();
        // unbinder stays null when getLayoutResId is 0, which this call has to tolerate.
        CommonUtils.applyToValue(unbinder, Unbinder::unbind);
        // Disposes all pending loads and saves, so their main-thread callbacks no longer run
        // against a destroyed activity.
        disposables.clear();

        if (AppSettings.foregroundCheckEnabled) {
            Foreground.getInstance().removeListener(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key press, so the menu key never reaches the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // suppress the menu key
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // While the activity is paused, ordinary events are missed; sticky ones are delivered on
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

    protected void handleSubscriptionCheck(SubscriptionCheckingEvent subscriptionCheckingEvent) {
        // Overridable step between the isActionRequired filter and SubscriptionHelper.handleEvent.
        SubscriptionHelper.handleEvent(this, subscriptionCheckingEvent);
    }

    /**
     * Whether the screen offers its pull-to-refresh progress; screens that reload from a menu
     * action turn it off.
     */
    protected void setProgressEnabled(boolean enabled) {
        // Does nothing when no swipe layout was found in the bound layout.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(enabled);
        }
    }
}
