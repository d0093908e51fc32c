/*
 * Base screen for the app. onCreate applies the saved theme and injects dependencies through the
 * application's repository. It then sets the keep-screen-on flag from settings, sets the layout
 * chosen by getLayoutResId, wires the toolbar and bottom navigation, and shows the fragment from
 * createFragment. Between onResume and onPause it is registered on the greenrobot EventBus and
 * handles drawer-counter, subscription and legal-check events, removing each as a sticky event.
 * Subclasses override createFragment, getLayoutResId, getTitleResId and emptyState. A non-empty
 * emptyState makes fragment display wait for that stream behind a progress dialog, tracked in the
 * disposable field.
 */
package com.ralnoto.tracker.legacy.activities;

import app.async.AndroidSchedulers;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationBarView;
import com.ralnoto.tracker.legacy.activities.coach.CoachChatActivity;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.common.Foreground;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.drawercountersmodel.CoachCounterDTO;
import com.ralnoto.tracker.legacy.model.drawercountersmodel.DrawerCounters;
import com.ralnoto.tracker.legacy.model.drawercountersmodel.SocialCounterDTO;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;
import com.ralnoto.tracker.legacy.utils.LinkOpener;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.view.FenveriaToolbar;

import app.core.ActivityLauncher;
import app.core.AppSettings;
import app.core.ColorIds;
import app.core.DrawableIds;
import app.core.ResourceIds2;
import app.core.ResourceIdsMisc;
import app.core.ToolbarBinder;
import app.core.TrackerApplication;
import app.di.Session;
import app.earning.ResultHandler;
import app.feedback.BaseFeedbackDialog;
import legal.LegalCheckResult;
import legal.LegalCheckUtils;
import org.parceler.Parcels;
import screens.CoreActivity;
import app.subscription.SubscriptionCheckingEvent;
import app.resources.IdRes;
import billing.SubscriptionHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Added as a Foreground listener only when AppSettings.trackForeground is set. It is a
 * shared-preference listener from the end of onCreate until onDestroy.
 */
public abstract class BaseActivity extends CoreActivity
        implements Foreground.Listener, BaseFeedbackDialog.FeedbackListener,
        SharedPreferences.OnSharedPreferenceChangeListener {
    protected FenveriaToolbar toolbar;
    protected TrackerApplication app;
    /**
     * Assigned by BaseActivityInjector. It is read without a null check in onCreate (through
     * getLayoutResId and bindListeners), onStart and onDestroy, so it must be set before
     * setContentView runs.
     */
    public ActivityLauncher bottomNav;
    /**
     * Fallback source of the toolbar in getToolbar when the toolbar field is still null.
     */
    public ToolbarBinder helper;
    public ResultHandler coachChatSupport;
    /**
     * The one pending emptyState wait started by runWhenReady. It is disposed before a new wait
     * starts and in onStop.
     */
    private io.reactivex.disposables.Disposable disposable;
    private SocialCounterDTO socialCounter;
    private CoachCounterDTO coachCounter;
    protected Intent startIntent;
    protected Intent supportMailIntent;

    protected TrackingState trackingState = new TrackingState();

    /**
     * A null counter value is treated as 0. For example, a social counter of 3 launches
     * SocialActivity through launchForResult with 3, while null or 0 uses a plain launch. Any
     * other DrawerCounters value is ignored and left sticky.
     */
    public void onEventMainThread(final DrawerCounters counter) {
        if (DrawerCounters.SOCIAL_ITEM_COUNTER.equals(counter)) {
            de.greenrobot.event.EventBus.getDefault().removeStickyEvent(counter);
            socialCounter =
                    new SocialCounterDTO(
                            CommonUtils.firstNonNull(counter.getDrawerCounterValue(), 0));
            launchWithBadge(SocialActivity.class, socialCounter.getSocialCounterValue());
        } else if (DrawerCounters.COACH_ITEM_COUNTER.equals(counter)) {
            de.greenrobot.event.EventBus.getDefault().removeStickyEvent(counter);
            coachCounter =
                    new CoachCounterDTO(
                            CommonUtils.firstNonNull(counter.getDrawerCounterValue(), 0));
            launchWithBadge(CoachChatActivity.class, coachCounter.getCoachCounterValue());
        }
    }

    /**
     * The event is logged and removed whatever its content. The dialog opens only when
     * SubscriptionHelper.requiresAction accepts the event.
     */
    public void onEventMainThread(final SubscriptionCheckingEvent subscriptionError) {
        Logger2.logVerbose("Received SubscriptionCheckingEvent " + subscriptionError);
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(subscriptionError);
        if (SubscriptionHelper.requiresAction(subscriptionError)) {
            showSubscriptionDialog(subscriptionError);
        }
    }

    /**
     * Removes the sticky result first, then hands it to LegalCheckUtils to act on with this
     * activity.
     */
    public void onEventMainThread(LegalCheckResult event) {
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
        LegalCheckUtils.handleLegalResult(this, event);
    }

    /**
     * Dismiss listener of the progress dialog in runWhenReady. Dismissing the dialog while a wait
     * is pending closes the screen.
     */
    private void finishOnDismiss(@SuppressWarnings("UnusedParameters") DialogInterface dialog) {
        finish();
    }

    private static void hideProgress() {
        DialogHelper.getInstance().dismissProgress();
    }

    /**
     * onNext handler for the emptyState stream. Emitted items are discarded; only completion or
     * error matters.
     */
    private static void ignoreValue(Object ignore) {}

    /**
     * Retry goes back through runWhenReady, so it subscribes to a fresh emptyState rather than
     * running the action directly.
     */
    private void retryAction(io.reactivex.functions.Action action, @SuppressWarnings("UnusedParameters") View view) {
        runWhenReady(action);
    }

    /**
     * Shows the generic error on the root layout. Its retry callback reruns the same action
     * through retryAction.
     */
    private void showError(io.reactivex.functions.Action action, Throwable error) {
        ErrorUtils.handleGenericError(
                error, findViewById(ResourceIds2.root_layout), view -> retryAction(action, view));
    }

    private void showFragmentNow(Fragment fragment) {
        replaceFragment(fragment, false);
    }

    /**
     * The fragment replaces the content only once runWhenReady lets the action run. It commits
     * without allowing state loss.
     */
    private void showFragmentDeferred(Fragment fragment) {
        runWhenReady(() -> showFragmentNow(fragment));
    }

    /**
     * runWhenReady runs its action directly when this returns an Observable equal to
     * Observable.empty(), so by default fragments appear at once.
     */
    protected io.reactivex.Observable emptyState() {
        return io.reactivex.Observable.empty();
    }

    protected void showSubscriptionDialog(SubscriptionCheckingEvent event) {
        SubscriptionHelper.showDialog(this, event);
    }

    /**
     * The fragment's class name becomes its tag, so each fragment class is found under its own
     * name. When stateLoss is false, the commit goes through FragmentTransactions.commitSafely.
     */
    protected void replaceFragment(Fragment fragment, boolean stateLoss) {
        String tag = fragment.getClass().getName();
        FragmentTransaction t =
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(ResourceIds2.content, fragment, tag);
        if (stateLoss) {
            t.commitAllowingStateLoss();
        } else {
            FragmentTransactions.commitSafely(t);
        }
    }

    /**
     * Counts above 0 are passed to launchForResult. A count of 0 or below uses the plain launch.
     */
    private void launchWithBadge(Class<?> clazz, int counter) {
        if (counter > 0) {
            bottomNav.launchForResult(this, clazz, counter);
        } else {
            bottomNav.launch(this, clazz);
        }
    }

    public static void launchActivity(Context ctx, Class<?> activity) {
        ctx.startActivity(new Intent(ctx, activity));
    }

    /**
     * Parceler wraps the state under the "tracking state" key, the same key onFeedbackRequested
     * uses.
     */
    public static void launchActivityWithState(Context ctx, Class<?> activity, TrackingState state) {
        final Intent intent = new Intent(ctx, activity);
        intent.putExtra("tracking state", Parcels.wrap(state));
        ctx.startActivity(intent);
    }

    /**
     * Because attachToRoot is true, LayoutInflater returns the content container, not the root of
     * the inflated layout.
     */
    public View inflateLayout(int layoutId) {
        ViewGroup content = findViewById(ResourceIds2.content);
        return getLayoutInflater().inflate(layoutId, content, true);
    }

    /**
     * The toolbar field is used only when no support action bar was set, which relies on
     * setupToolbar having run.
     */
    protected void setTitleText(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        } else {
            toolbar.setTitle(title);
        }
    }

    /** Same as setTitleText; screens that set their title from a page or a state call this. */
    protected void setScreenTitle(String title) {
        setTitleText(title);
    }

    /**
     * Passes the result of createFragment, null unless overridden, to showFragmentDeferred via
     * CommonUtils.applyToValue.
     */
    protected void loadFragment() {
        CommonUtils.applyToValue(
                createFragment(),
                fragment -> showFragmentDeferred(fragment));
    }

    @Override
    public void onBecameBackground() {}

    @Override
    public void onBecameForeground() {
        // The subscription is checked again every time the app returns to the foreground.
        SubscriptionHelper.checkSubscription(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The themes are applied before setContentView so the layout inflates with them.
        BrandingHelper.applySavedTheme(this);
        BrandingHelper.applyActivityTheme(this);
        app = (TrackerApplication) getApplicationContext();
        ((Session) getApplicationContext()).getRepository().inject(this);

        if (TrackerApplication.getInstance2().getSettings().isKeepScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        setContentView(getLayoutResId());
        // Runs after setContentView because it looks up the toolbar view in the inflated layout.
        setupToolbar();
        // When the extra is true the layout must still contain bottomNavigationView, because that
        // lookup is used without a null check.
        if (!getIntent().getBooleanExtra("HIDE_BOTTOM_NAVIGATION_KEY", false)) {
            bottomNav.bindListeners(this);
            NavigationBarView nav = findViewById(IdRes.bottomNavigationView);
            if (nav != null) {
                nav.setItemIconTintList(getColorStateList(ColorIds.bottom_nav_tint));
                nav.setItemTextColor(getColorStateList(ColorIds.bottom_nav_tint));
            }
        } else {
            findViewById(IdRes.bottomNavigationView).setVisibility(View.GONE);
        }

        if (AppSettings.trackForeground) {
            Foreground.getInstance().addListener(this);
        }
        // Called after the content view exists, since replaceFragment targets
        // ResourceIds2.content.
        loadFragment();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Preference changes reach onSharedPreferenceChanged until onDestroy unregisters this
        // listener.
        TrackerApplication.getInstance2()
                .getSettings()
                .getPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    @SuppressWarnings("SameReturnValue")
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ResourceIdsMisc.base_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in onCreate, under the same trackForeground condition.
        if (AppSettings.trackForeground) {
            Foreground.getInstance().removeListener(this);
        }
        bottomNav.setupView(this);
        LinkOpener.getInstance().dispose();

        TrackerApplication.getInstance2()
                .getSettings()
                .getPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    @SuppressWarnings("SameReturnValue")
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware menu key is swallowed
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button, shown as the back arrow by configureActionBar, acts as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zero resource ids turn off the transition animation for this screen.
        overridePendingTransition(0, 0);
        // Events are delivered only while resumed. onResume registers again.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The isRegistered check prevents a second registration of the same subscriber.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only navigation-related keys trigger a restore; all other preference changes are
        // ignored.
        if (TrackerApplication.getInstance2().getSettings().isNavigationKey(key)) {
            if (bottomNav != null) {
                bottomNav.restoreState(this);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The navigation state is restored on each start so it reflects changes made on other
        // screens.
        bottomNav.restoreState(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disposing the pending wait triggers its doFinally steps, which hide the progress dialog
        // and shut its executor. The cached counters are also cleared.
        CommonUtils.applyToValue(disposable, io.reactivex.disposables.Disposable::dispose);
        socialCounter = null;
        coachCounter = null;
    }

    protected Fragment createFragment() {
        return null;
    }

    protected int getLayoutResId() {
        return bottomNav.getLayoutId();
    }

    /**
     * 0 means no title resource, and setupToolbar then leaves the title unchanged.
     */
    protected int getTitleResId() {
        return 0;
    }

    public Toolbar getToolbar() {
        // When setupToolbar found no toolbar, the injected binder supplies one instead.
        return toolbar == null ? helper.bind(this) : toolbar;
    }

    protected void configureActionBar() {
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setHomeAsUpIndicator(DrawableIds.ic_arrow_back);
            bar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Called from onCreate after setContentView. The up arrow is configured before any title is
     * set.
     */
    public void setupToolbar() {
        toolbar = findViewById(ResourceIds2.toolbar);
        setSupportActionBar(toolbar);
        configureActionBar();
        if (getTitleResId() != 0) {
            String title = getString(getTitleResId());
            setTitleText(title);
        }
    }

    /**
     * The injected intent is reused and updated on each call. It gets a fresh TrackingState, the
     * SINGLE_TOP flag and an "open support mail" flag set to true.
     */
    @Override
    public void onFeedbackRequested() {
        final TrackingState state = new TrackingState();
        supportMailIntent.putExtra("tracking state", Parcels.wrap(state));
        supportMailIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        supportMailIntent.putExtra("open support mail", true);
        startActivity(supportMailIntent);
    }

    // Runs the action at once, or after emptyState() has finished while a progress dialog is shown.
    private void runWhenReady(final io.reactivex.functions.Action action) {
        io.reactivex.Observable observable = emptyState();
        if (observable.equals(io.reactivex.Observable.empty())) {
            // On the direct path, an exception thrown by the action is logged instead of
            // propagating.
            try {
                action.run();
            } catch (Exception e) {
                Logger2.logException(e);
            }
        } else {
            // The progress dialog is shown with true and finishOnDismiss as its dismiss listener,
            // so dismissing it finishes the activity.
            DialogHelper.getInstance().showProgressWithListener(this, true, this::finishOnDismiss);
            CommonUtils.applyToValue(disposable, io.reactivex.disposables.Disposable::dispose);
            // Each wait gets its own single-thread executor for subscription work. The executor is
            // shut down in doFinally once the stream ends or is disposed.
            final ExecutorService executor = Executors.newSingleThreadExecutor();
            // Results are observed on the main thread. An error routes to showError with a retry,
            // and completion runs the action. Each doFinally step runs on any of the stream's
            // endings.
            disposable =
                    observable
                            .subscribeOn(
                                    io.reactivex.schedulers.Schedulers.from(executor))
                            .observeOn(AndroidSchedulers.mainThread())
                            .doFinally(BaseActivity::hideProgress)
                            .doFinally(executor::shutdown)
                            .subscribe(BaseActivity::ignoreValue, t -> showError(action, (Throwable) t), action);
        }
    }

    /**
     * The toolbar binder of this screen (the helper field), read by Kotlin screens as topNavigation.
     */
    public ToolbarBinder getTopNavigation() {
        return helper;
    }

    /**
     * The toolbar binder of this screen (the helper field), read by Kotlin screens as toolbarBinder.
     */
    public ToolbarBinder getToolbarBinder() {
        return helper;
    }
}
