/*
 * Startup screen that applies the saved theme and then decides where the user goes. onCreate
 * chains three gates: the user agreement if it is required and not yet confirmed, an asynchronous
 * required-version check if enabled, and then onSplashReady, which handles a first start or reads
 * whether the user is authenticated. That result reaches onAuthResult, which runs a StartupTask to
 * read the stored account's auth token in the background, optionally check the profile, and then
 * route to login, verification or further loading. startupTask and handler are shared with
 * onDestroy, which cancels the task and drops a delayed start that has not run yet.
 */
package com.ralnoto.tracker.legacy.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.widget.ContentLoadingProgressBar;

import agreement.AccountHelper;
import analytics.events.ScreenEvent;
import app.core.AppSettings;
import app.core.AttrIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;
import app.di.Session;
import app.locale.LocaleUtils;
import io.reactivex.observers.DisposableObserver;
import app.async.AndroidSchedulers;
import app.screens.ScreenLauncherWithExtras;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.beans.mfa.Profile;
import com.ralnoto.tracker.legacy.network.service.ProfileService;
import com.ralnoto.tracker.legacy.track.TrackService;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.ConnectivityChecker;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.VersionChecker;
import com.ralnoto.tracker.legacy.view.FenveriaImageView;

public class StartActivity extends BaseAccountAuthActivity {

    private View contentView;
    private View bannerView;
    private ImageView logoView;
    private ImageView logoOverlay;
    private ImageView iconView;
    private FenveriaImageView backgroundImage;
    private View container;
    private View footerView;

    /**
     * Latest task created by onAuthResult; onDestroy cancels it.
     */
    private StartupTask startupTask;

    /**
     * Holds the delayed start used for unauthenticated launches; onDestroy removes all its
     * callbacks.
     */
    private Handler handler = new Handler();

    /**
     * Set to this activity in onCreate; StartupTask takes the application context from it.
     */
    private Context appContext;

    /**
     * With version checks off the runnable runs synchronously; otherwise it runs only after
     * checkPermissionAsync reports, and not at all when an update is required.
     */
    private void runWithAuthCheck(Runnable runnable) {
        if (AppSettings.isVersionCheckEnabled()) {
            checkPermissionAsync(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * The runnable runs at once unless an agreement is required and the flag in
     * USER_AGREEMENT_SHARED_PREFS_KEY is false, in which case the agreement dialog receives it.
     */
    private void runAfterAgreement(Runnable runnable) {
        if (AppSettings.isUserAgreementRequired()) {
            final SharedPreferences settings =
                    getSharedPreferences("USER_AGREEMENT_SHARED_PREFS_KEY", MODE_PRIVATE);
            final boolean agreementConfirmed = settings.getBoolean("USER_AGREEMENT_CONFIRMED_KEY", false);
            if (!agreementConfirmed) {
                DialogHelper.getInstance().showUserAgreement(this, runnable);
            } else {
                runnable.run();
            }
        } else {
            runnable.run();
        }
    }

    /**
     * Called before setContentView in onCreate, so the saved theme applies to the inflated layout.
     */
    private void applyTheme() {
        BrandingHelper.getInstance(this);
        BrandingHelper.applySavedTheme(this);
        BrandingHelper.setNavigationBarColor2(this, BrandingHelper.getColorForAttr(this, AttrIds.STATUS_BAR_BACKGROUND));
        BrandingHelper.setStatusBarColor2(this, BrandingHelper.getColorForAttr(this, AttrIds.STATUS_BAR_BACKGROUND));
    }

    private void finishToLogin() {
        // The auto-login setting stays unchanged only when hasEnoughMemory is false and auto-login
        // is supported.
        if (ConnectivityChecker.hasEnoughMemory() || !AppSettings.isAutoLoginSupported()) {
            TrackerApplication.getInstance().getSettings().setAutoLoginEnabled(false);
        }

        DataRepository.resetDatabase();
        BaseAccountAuthActivity.restartTask(this);
    }

    private void onSplashReady() {
        BrandingHelper.getInstance(this);
        BrandingHelper.applyLogos(logoView, logoOverlay, container, iconView, footerView);
        TrackService.restartIfNeeded(this);
        final SharedPreferences settings = getSharedPreferences("SHARED_PREFS_KEY", MODE_PRIVATE);
        // FIRST_START defaults to true, so a fresh install takes the first-start path, and
        // handleFirstStart clears the flag.
        final boolean firstStart = settings.getBoolean("FIRST_START", true);
        if (firstStart) {
            handleFirstStart(settings);
        } else {
            onAuthResult(TrackerApplication.getInstance().getSettings().isAuthenticated());
        }
    }

    /**
     * With a themed background image the layout may draw without limits; without one the
     * status-bar color fills the background. The banner is hidden only when the theme attribute,
     * whose default comes from the app setting, is false.
     */
    private void bindBackground() {
        Drawable background = BrandingHelper.getAttrDrawable(this, AttrIds.BACKGROUND_IMG);
        if (background != null) {
            backgroundImage.setImageDrawable(background);
            BrandingHelper.setLayoutNoLimits(this);
        } else {
            int bgColor = BrandingHelper.getColorForAttr(this, AttrIds.STATUS_BAR_BACKGROUND);
            backgroundImage.setBackgroundColor(bgColor);
        }

        boolean showBanner = BrandingHelper.getBooleanAttr(this, AttrIds.SHOW_BRAND_LOGO, AppSettings.isBrandLogoShownByDefault());
        if (!showBanner) {
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * A true result continues the chain, false shows the update dialog and stops it, and an error
     * is logged while the chain continues anyway.
     */
    private void checkPermissionAsync(Runnable success) {
        disposables.add(
                VersionChecker.checkRequiredVersion(this)
                        .compose(PaginatedRequests.asyncTransformer())
                        .subscribe(
                                hasPermission -> handlePermissionResult(success, (Boolean) hasPermission),
                                e -> onPermissionError(success, (Throwable) e)
                        )
        );
    }

    /**
     * On success shows a confirmation toast, resets the retry state and continues to
     * loadBrandingFinally. On error the error and a fresh observer of the same kind go to
     * createErrorHandler, and anything it throws is only logged; onComplete does nothing.
     */
    private DisposableObserver createRetryObserver() {
        return new DisposableObserver() {
            @Override
            public void onNext(Object o) {
                Toast.makeText(StartActivity.this, getString(ResourceIds.retry_success_message), Toast.LENGTH_LONG).show();
                TrackerApplication.getInstance().getSettings().resetRetryState();
                StartActivity.this.loadBrandingFinally();
            }

            @Override
            public void onError(Throwable e) {
                Logger2.logException(e);
                try {
                    createErrorHandler(3, createRetryObserver()).accept(e, null);
                } catch (Exception e2) {
                    Logger2.logException(e2);
                }
            }

            @Override
            public void onComplete() {

            }
        };
    }

    /**
     * Runs once per install because FIRST_START is cleared here. A first start is then either sent
     * straight to login or treated as unauthenticated.
     */
    private void handleFirstStart(SharedPreferences settings) {
        AppUtils.logout(this);
        settings.edit().putBoolean("FIRST_START", false).apply();

        TrackerApplication.getInstance().checkVersionUpgrade();

        if (AppSettings.isLoginOnFirstStart()) {
            finishToLogin();
        } else {
            onAuthResult(false);
        }
    }

    private void updateFooterVisibility() {
        final boolean showFooter = AppSettings.isFooterVisible();
        footerView.setVisibility(showFooter ? View.VISIBLE : View.GONE);
    }

    private void handlePermissionResult(Runnable success, Boolean hasPermission) {
        if (hasPermission) {
            success.run();
        } else {
            VersionChecker.showUpdateDialog(this);
        }
    }

    /**
     * Independent of the action: a failed version check only logs and never blocks startup.
     */
    private static void onPermissionError(Runnable action, Throwable e) {
        Logger2.logException(e);
        action.run();
    }

    private void startSplashFlow() {
        runWithAuthCheck(this::onSplashReady);
    }

    /**
     * exists becomes the task's silentMode. An authenticated user starts the task immediately;
     * otherwise it starts after a 1000 ms delay through handler, which onDestroy can cancel.
     */
    @Override
    protected void onAuthResult(boolean exists) {
        final StartupTask task = new StartupTask(exists);
        startupTask = task;
        if (exists) {
            task.execute(new Void[0]);
        } else {
            handler.postDelayed(() -> runStartupTask(task), 1000);
        }
    }

    @Override
    protected void attachBaseContext(Context ctx) {
        // Wraps the context with the default locale before the base class attaches it, so this
        // activity's resources resolve in that locale.
        super.attachBaseContext(LocaleUtils.applyDefaultLocale(ctx));
    }

    @Override
    protected String getPrimaryId() {
        return null;
    }

    @Override
    protected String getAccountName() {
        return null;
    }

    @Override
    protected View getRootView() {
        return contentView;
    }

    //region: Overrides

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((Session)getApplicationContext()).getRepository().inject(this);

        applyTheme();
        setContentView(MiscResourceIds.LAYOUT_3_START);

        appContext = this;
        contentView = findViewById(ResourceIds2.root_view);
        bannerView = findViewById(ResourceIds2.banner);
        logoView = findViewById(ResourceIds2.logo);
        logoOverlay = findViewById(ResourceIds2.logo_overlay);
        iconView = findViewById(ResourceIds2.icon);
        backgroundImage = findViewById(ResourceIds2.background_image);

        container = findViewById(ResourceIds2.container);
        footerView = container.findViewById(ResourceIds2.footer);
        updateFooterVisibility();
        ((ContentLoadingProgressBar)findViewById(ResourceIds2.progress_bar)).show();

        // Clears any pending-permission flag left over from an earlier run each time the screen is
        // created.
        TrackerApplication.getInstance().getSettings().setPermissionRequestPending(false);

        TrackerApplication.getInstance().getAnalytics().track(
                ScreenEvent.START_SCREEN_CREATED,
                TrackingState.of(this.getClass(), this.getClass())
        );

        bindBackground();

        if (TrackerApplication.getInstance() != null) {
            // Agreement first, then the optional version check, then onSplashReady.
            runAfterAgreement(this::startSplashFlow);
        } else {
            Logger2.logInfo("preventing crash... FenveriaApplication.getInstance() is null for basic permissions check");
            ErrorUtils.showResMessage(getRootView(), ResourceIds.start_error_message);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (startupTask != null && !startupTask.isCancelled()) {
            // cancel(true) also interrupts doInBackground if it is running, and a cancelled
            // AsyncTask does not deliver onPostExecute.
            startupTask.cancel(true);
        }

        // A null token removes every callback, including the delayed startup posted by
        // onAuthResult.
        handler.removeCallbacksAndMessages(null);
    }

    private static void runStartupTask(StartupTask startupTask) {
        startupTask.execute(new Void[0]);
    }

    /**
     * onPreExecute reads the account on the main thread, doInBackground fetches its token, and
     * onPostExecute continues on the main thread. silentMode is true when the user was already
     * authenticated and selects which data load routeAfterAccount starts.
     */
    private class StartupTask extends AsyncTask {
        private boolean silentMode;
        private AccountManager accountManager;
        private Account account;

        StartupTask(boolean silentMode) {
            super();
            this.silentMode = silentMode;
        }

        /**
         * Verified profiles continue. Profiles that need verification open screen 1 with the
         * profile and a non-registration flag, and this activity finishes. Any other profile only
         * shows an error and the screen stays open.
         */
        private void handleProfile(Profile profile) {
            if (AccountHelper.isVerified(profile)) {
                routeAfterAccount();
            } else if (AccountHelper.needsVerification(profile)) {
                final Bundle bundle = new Bundle();
                bundle.putParcelable("PROFILE_DATA_KEY", profile);
                bundle.putBoolean("IS_REGISTRATION", false);
                ScreenLauncherWithExtras.openWithExtras(
                        StartActivity.this,
                        1,
                        bundle
                );
                finish();
            } else {
                ErrorUtils.showResMessage(getRootView(), ResourceIds.profile_not_supported_message);
            }
        }

        private void routeAfterAccount() {
            // Login is required when the current mode, athlete or user, has no stored profiles.
            if ((AppSettings.isAthleteMode() && !TrackerApplication.getInstance().getSettings().hasAthleteProfiles()) ||
                    (!AppSettings.isAthleteMode() && !TrackerApplication.getInstance().getSettings().hasUserProfiles())
            ) {
                startLoginFlow(false);
            } else {
                // Silent mode loads body weight, using the retry observer, and phone data;
                // non-silent mode clears notifications when there is no push token and goes
                // straight to branding.
                if (silentMode) {
                    subscribeBodyWeight(
                            disposables,
                            null,
                            createRetryObserver()
                    );
                    subscribePhone(disposables, null);
                } else {
                    if (CommonUtils.isNullOrEmptyText(TrackerApplication.getInstance().getSettings().getPushToken())) {
                        clearNotifications();
                    }
                    loadBrandingFinally();
                }
            }
        }

        private void handleError(Throwable e) {
            // Any failure while fetching the profile logs the user out.
            Logger2.logException(e);
            AccountHelper.logout(StartActivity.this, false);
        }

        protected void fetchProfile() {
            // The request runs on ioScheduler and results come back on the main thread, because
            // the handlers touch views and start activities.
            disposables.add(
                    ProfileService.getInstance()
                            .getProfile()
                            .subscribeOn(ioScheduler)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    profile -> handleProfile((Profile) profile),
                                    e -> handleError((Throwable) e)
                            )
            );
        }

        protected String loadAuthToken(Void... args) {
            String authToken = getAuthToken(accountManager, account);

            return authToken;
        }

        @Override
        protected void onPreExecute() {
            // Without an account, or with a logout pending, the task is cancelled, restartTask is
            // called and this activity finishes before any token request.
            accountManager = AccountManager.get(appContext.getApplicationContext());
            account = AccountHelper.getAccount(accountManager);
            if (account == null || TrackerApplication.getInstance().getSettings().isLogoutPending()) {
                this.cancel(true);
                BaseAccountAuthActivity.restartTask(StartActivity.this);
                finish();
            }
        }

        protected void onTokenReady(final String authToken) {
            // A null or empty token means there is no usable session, so the task is restarted and
            // this activity finishes.
            if (TextUtils.isEmpty(authToken)) {
                BaseAccountAuthActivity.restartTask(StartActivity.this);
                finish();
                return;
            }
            if (AppSettings.isProfileCheckEnabled()) {
                fetchProfile();
            } else {
                routeAfterAccount();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadAuthToken((Void[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onTokenReady((String) result);
        }
    }

    //endregion
}
