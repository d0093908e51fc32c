/*
 * Application subclass that, on process start, receives injected settings, session, analytics and
 * intent resolver, then wires global services: the database, the Rx error sink, fonts, auth and
 * API clients, foreground listeners, the image loader, an optional crash handler and the map
 * service. It keeps a static reference to itself for app-wide access and records the class of the
 * activity last created, started or resumed, clearing it on pause, stop or destroy. Uncaught
 * exceptions lead to a restart, a toast, a database reset, or a hand-off to the previous handler.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.AndroidRuntimeException;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.activeandroid.ActiveAndroid;
import com.ralnoto.tracker.legacy.activities.StartActivity;
import com.ralnoto.tracker.legacy.auth.AuthSessionManager;
import com.ralnoto.tracker.legacy.auth.AuthTokenManager;
import com.ralnoto.tracker.legacy.common.Constants;
import com.ralnoto.tracker.legacy.common.Foreground;
import com.ralnoto.tracker.legacy.common.LifecycleHelper;
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.network.service.AuthService2;
import com.ralnoto.tracker.legacy.network.service.CatalogRepository;
import com.ralnoto.tracker.legacy.track.TrackService;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.VersionChecker;

import agreement.AccountHelper;
import analytics.CacheManager;
import analytics.events.ScreenEvent;
import analytics.events.UserActionEvent;
import app.di.Session;
import app.feedback.FeedbackRateController;
import app.locale.LocaleUtils;
import app.map.MapProvider;
import app.map3.MapConfiguration;
import app.network3.ApiClient;
import app.scheduling.TaskScheduler;
import de.greenrobot.event.EventBus;
import legal.LegalCheckUtils;
import errors.NonFatalException;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.OkHttp3Downloader;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.HttpException;

/**
 * Abstract, so the running application is a concrete subclass; onCreate casts the application
 * context to Session, so that context must implement it.
 */
public abstract class TrackerApplication extends MultiDexApplication {

    /**
     * Set as the first step of onCreate; until then getInstance, getInstance2 and getAppContext
     * return null.
     */
    private static TrackerApplication sInstance;
    /**
     * Shared across the process; createPicasso shuts down any earlier instance before replacing
     * it.
     */
    private static Picasso sPicasso;
    private Context appContext;

    public static Map sPendingExtras = new HashMap();

    // injected fields
    AppPreferences settings;
    /**
     * Package-private so same-package code such as AppFieldSetter can assign these; onCreate uses
     * settings, authSession and analytics right after injection.
     */
    AuthSessionManager authSession;
    AnalyticsTracker analytics;
    IntentResolver intentResolver;
    Intent launchIntent;

    private Typeface regularFont;
    private Typeface boldFont;
    private Typeface lightFont;

    private AuthService2 networkService;
    /**
     * Written by the lifecycle callbacks registered in onCreate and read when the app returns to
     * the foreground; null whenever the last event was a pause, stop or destroy.
     */
    private Class currentActivityClass;

    private static void onPicassoLoadFailed(Picasso picasso, Uri uri, Exception e) {
        // Logs only the URI; the exception passed in is not recorded.
        Logger2.logErrorWithTag("Picasso", "Failed to load image: " + uri);
    }

    /**
     * Global RxJavaPlugins error sink. It reports HTTP failures to analytics, logs the error, then
     * lets ErrorUtils react to an expired subscription. An exception thrown in that last step is
     * caught here so it does not leave this handler.
     */
    private void handleError(Throwable e) {
        trackHttpError(e);
        Logger2.logException(e);
        try {
            ErrorUtils.handleExpiredSubscription(e);
        } catch (Exception ee) {
            Logger2.logException(ee);
        }
    }

    private static void showErrorToast() {
        // Uses the static instance as context, so it works from the delayed post in the
        // uncaught-exception handler.
        ToastUtils.showToast(TrackerApplication.getInstance2(), R.string.error_smth_went_wrong);
    }

    private void trackHttpError(Throwable e) {
        HttpException httpException = null;
        // Only the throwable and its direct cause are checked; an HttpException nested deeper is
        // not reported. errorType carries the status code as text, so a 404 becomes "404".
        if (e instanceof HttpException) {
            httpException = (HttpException) e;
        } else if (e.getCause() instanceof HttpException) {
            httpException = (HttpException) e.getCause();
        }

        if (httpException != null) {
            TrackingState trackingState = new TrackingState();
            trackingState.getParams().putString("errorType", String.valueOf(httpException.code()));
            trackingState.getParams().putString("errorMessage", httpException.message());
            analytics.onTrackingStart(UserActionEvent.ERROR, trackingState);
        }
    }

    private void applyLanguageChange() {
        if (appContext != null) {
            // Mode 0 is a private preferences file. Each flag is reset to false after it is acted
            // on, so the restart toast and the locale update each happen once per setting of the
            // flag.
            SharedPreferences pref = appContext.getSharedPreferences("LANGUAGE_HELPER_SHARED_PREFERENCES", 0);
            SharedPreferences.Editor editor;
            if (pref.getBoolean("LANGUAGE_CHANGED_FLAG", false)) {
                ToastUtils.makeToast(appContext, getString(R.string.applanguage_restart_for_all));
                editor = pref.edit();
                editor.putBoolean("LANGUAGE_CHANGED_FLAG", false);
                editor.apply();
            }
            if (pref.getBoolean("UPDATE_LANGUAGE_FLAG", false)) {
                LocaleUtils.applyDefaultLocaleContext(this);
                editor = pref.edit();
                editor.putBoolean("UPDATE_LANGUAGE_FLAG", false);
                editor.apply();
            }
        }
    }

    private static void handleUncaughtException(final Handler handler, final Thread.UncaughtExceptionHandler oldHandler, Thread thr, Throwable ex) {

        Throwable cause = ex.getCause();

        // && binds tighter than ||, so the message test applies only to an
        // AndroidRuntimeException, while a class named RemoteServiceException matches as either
        // the exception itself or its direct cause.
        if (ex instanceof AndroidRuntimeException && "Context.startForegroundService() did not then call Service.startForeground()"
                .equals(ex.getMessage()) || ex.getClass().getSimpleName().equalsIgnoreCase("RemoteServiceException")
                || (cause != null && cause.getClass().getSimpleName().equalsIgnoreCase("RemoteServiceException"))) {
            Logger2.logException(ex);
            // restartApp launches StartActivity and ends the process with exit(0).
            TrackerApplication.restartApp();
            throw new RuntimeException("Main thread loop unexpectedly exited");
        } else if (ex instanceof NonFatalException || (cause != null && cause instanceof NonFatalException)) {
            Logger2.logException(ex);
            try {
                // show the toast on the main thread
                handler.postDelayed(TrackerApplication::showErrorToast, 500);
            } catch (Throwable exx) {
                Logger2.logException(exx);
            }
        } else if (ex instanceof SQLiteException || (cause != null && cause instanceof SQLiteException)) {
            Logger2.logException(ex);
            try {
                if (TrackerApplication.getInstance2() != null) {
                    // The database is reset only when the application instance exists; if the
                    // reset throws, the account is logged out instead, and the app restarts in
                    // either case.
                    DataRepository.resetDatabase();
                }
            } catch (Throwable e) {
                Logger2.logException(e);
                // log out when the database reset failed
                AccountHelper.logout(TrackerApplication.getInstance2(), null, false, true);
            }
            TrackerApplication.restartApp();
        } else {
            // pass over all other exceptions to the previous exception handler
            if (oldHandler != null) {
                // Any other exception goes to the previous handler; if there was none, it is
                // dropped with nothing logged.
                oldHandler.uncaughtException(thr, ex);
            }
        }
    }

    private void installExceptionHandler() {

        // Bound to the main looper at install time so a toast can be posted from whatever thread
        // fails.
        final Handler handler = new Handler(Looper.getMainLooper());
        // The previous default handler is captured before being replaced so that unhandled cases
        // can be chained to it.
        final Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thr, ex) -> handleUncaughtException(handler, oldHandler, thr, ex));
    }

    private void enableStrictMode() {
        // Runs only when the flag is set. The thread policy only logs, but the VM policy's
        // penaltyDeath ends the process on a leaked SQLite or closable object.
        if (app.core.AppSettings.strictModeEnabled) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads()
                    .detectDiskWrites()
                    .detectNetwork()
                    .penaltyLog()
                    .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects()
                    .detectLeakedClosableObjects()
                    .penaltyLog()
                    .penaltyDeath()
                    .build());
        }
    }

    private static void restartApp() {
        Intent intent = new Intent(TrackerApplication.getInstance2(), StartActivity.class);
        // NEW_TASK is needed to start an activity from a non-activity context; exit(0) then ends
        // this process right after the launch request.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TrackerApplication.getInstance2().startActivity(intent);
        Runtime.getRuntime().exit(0);
    }

    private void createPicasso(OkHttpClient httpClient) {
        // shut down the previous instance before replacing it
        if (sPicasso != null) {
            try {
                // Picasso throws UnsupportedOperationException when shutdown is called on its
                // global singleton; that case is logged, and the old reference is replaced anyway.
                sPicasso.shutdown();
            } catch (UnsupportedOperationException e) {
                Logger2.logException(e);
            }
        }
        // Reads appContext, so this must run after onCreate assigns it; the first getPicasso call
        // in onCreate comes after that assignment.
        sPicasso = new Picasso.Builder(appContext)
                .downloader(new OkHttp3Downloader(httpClient))
                .listener(TrackerApplication::onPicassoLoadFailed)
                .build();
    }

    private Class getCurrentActivityClass() {
        return currentActivityClass;
    }

    public static TrackerApplication getInstance2() {
        return sInstance;
    }

    private MapConfiguration buildWorkConfig() {
        // Reads settings through the static instance, so it needs sInstance set and settings
        // injected.
        return new MapConfiguration.Builder().withMapService(getInstance2().getSettings().getMapService()).build();
    }


    public AppPreferences getSettings() {
        return settings;
    }

    public AuthSessionManager getAuthSession() {
        return authSession;
    }

    public Typeface getBoldFont() {
        return boldFont;
    }

    /**
     * Synchronized on the application object, so screen reports are sent one at a time.
     */
    public synchronized void reportScreen(final String screen) {
        analytics.reportScreen(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT, TrackingState.of(screen));
    }

    public void checkVersionUpgrade() {
        try {
            String oldVersion = settings.getAppVersion();
            String newVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // Any difference, upgrade or downgrade, stores the new version name and resets the
            // feedback prompts.
            if (!oldVersion.equals(newVersion)) {
                settings.setAppVersion(newVersion);
                // reset prompts because of version change
                FeedbackRateController feedbackController = new FeedbackRateController();
                feedbackController.reset();
                // show what's new only on updates from versions before 4.5
                boolean atLeast45 = VersionChecker.compareVersions(oldVersion, "4.5") >= 0;
                // What's new is flagged only when the stored version is non-empty and
                // compareVersions(old, "4.5") is negative, so a first install with an empty stored
                // version never sets it.
                if (!oldVersion.isEmpty() && !atLeast45) {
                    settings.setShowWhatsNew(true);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the stored version stays unchanged, so the check runs again on the next
            // start.
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        // Set before injection and super.onCreate so that code running in them can already reach
        // getInstance2.
        sInstance = this;

        // inject fields
        ((Session) getApplicationContext()).getRepository().inject(this);
        // Called before super.onCreate, so the policies already cover the rest of startup.
        enableStrictMode();
        super.onCreate();

        // Runs on every start and depends on settings having been injected just above.
        getInstance2().getSettings().setTemporaryPostsAllowed(false);

        // cancel scheduled tasks while the terms are not accepted
        if ((AppSettings.useBrivafen() && !getInstance2().getSettings().areBrivafenAccepted())
                || !AppSettings.useBrivafen() && !getInstance2().getSettings().isTermsOfUseAccepted()) {
            // When brivafen are in use, their acceptance decides; otherwise acceptance of the
            // terms of use decides. If the relevant one is not accepted, every scheduled task is
            // cancelled.
            TaskScheduler.cancelAll(this);
        }

        // setup ActiveAndroid database
        ActiveAndroid.initialize(this);
        // Database logging is switched off right after initialization.
        ActiveAndroid.setLoggingEnabled(false);

        // global error handler for RX
        RxJavaPlugins.setErrorHandler(error -> handleError(error));

        // Assigned only here, after the database and Rx setup; applyLanguageChange and
        // createPicasso both depend on it being set.
        appContext = this;

        // create fonts
        regularFont = Typeface.createFromAsset(getAssets(), getString(R.string.app_font_name_regular));
        // Typeface.createFromAsset throws if the named asset is missing, which would abort
        // onCreate.
        boldFont = Typeface.createFromAsset(getAssets(), getString(R.string.app_font_name_bold));
        if (AppSettings.hasLightFont()) {
            // lightFont stays null unless hasLightFont is true, so getLightFont can return null.
            lightFont = Typeface.createFromAsset(getAssets(), getString(R.string.app_font_name_light));
        }

        // The injected session is handed to the token manager, account helper and catalog
        // repository here, so authSession must be injected before this point.
        AuthTokenManager.INSTANCE.initSyncTokenManager(authSession);
        AccountHelper.initSession(authSession);
        ApiClient.getInstance().injectInto(this);
        CatalogRepository.getInstance().setSession(authSession);
        // Through getNetworkService, this creates an AuthService2 when none exists yet and
        // otherwise keeps the existing one.
        networkService = getNetworkService();

        if (AppSettings.foregroundTracking) {
            // Registered only when foregroundTracking is on; Foreground receives process lifecycle
            // events through the observer added further down.
            Foreground.getInstance().addListener(new Foreground.Listener() {
                @Override
                public void onBecameBackground() {
                    TrackerApplication.this.analytics.trackEvent(ScreenEvent.APPLICATION_ENTERS_BACKGROUND_EVENT, null);
                    LifecycleHelper.refresh(app.core.TrackerApplication.this);
                }

                @Override
                public void onBecameForeground() {
                    EventBus.getDefault().post(new Constants());
                    TrackerApplication.this.analytics.trackEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT,
                            TrackingState.of(TrackerApplication.this.getCurrentActivityClass(), TrackerApplication.this.getCurrentActivityClass()));
                    LegalCheckUtils.checkOnResume();
                    TrackService.restartIfNeeded(TrackerApplication.this);
                    LifecycleHelper.refresh(app.core.TrackerApplication.this);
                    // Pending language flags are acted on each time the app comes back to the
                    // foreground.
                    applyLanguageChange();
                }
            });
        }

        // initialize the image loader
        getPicasso();
        checkVersionUpgrade();
        if (AppSettings.exceptionHandlerEnabled) {
            // Installed only when the flag is set; it wraps whatever default handler exists at
            // this moment.
            installExceptionHandler();
        }
        analytics.initialize(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(Foreground.getInstance());

        // Resolves a provider from the map service now stored in settings and stores the result
        // back, replacing the earlier value.
        MapProvider mapProvider = app.map3.MapProvider.resolveMapService(this, buildWorkConfig());
        getInstance2().getSettings().setMapService(mapProvider);

        // Each create, start or resume sets the class, and each pause, stop or destroy clears it,
        // so the last event to arrive decides the value.
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivityClass = activity.getClass();
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                currentActivityClass = null;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                currentActivityClass = null;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivityClass = activity.getClass();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                currentActivityClass = activity.getClass();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                currentActivityClass = null;
            }
        });
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        Logger2.logWarning("onTrimMemory " + level);

        // The cache is cleared for every level except UI_HIDDEN and RUNNING_MODERATE; for example,
        // RUNNING_LOW or BACKGROUND clears it.
        if (level != TRIM_MEMORY_UI_HIDDEN && level != TRIM_MEMORY_RUNNING_MODERATE) {
            CacheManager.INSTANCE.clear();
        }
    }

    public Typeface getRegularFont() {
        return regularFont;
    }

    public AnalyticsTracker getAnalytics() {
        return analytics;
    }

    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        super.registerActivityLifecycleCallbacks(callback);
    }

    public Typeface getLightFont() {
        return lightFont;
    }

    public IntentResolver getIntentResolver() {
        return intentResolver;
    }

    public synchronized AuthService2 getNetworkService() {
        // Synchronized lazy creation, so concurrent first calls share one AuthService2 for the
        // life of the application object.
        if (networkService == null) {
            networkService = new AuthService2();
        }
        return networkService;
    }

    public Intent getLaunchIntent() {
        return launchIntent;
    }

    public synchronized Picasso getPicasso() {
        if (sPicasso == null) {
            // Built on first use with an HTTP client from the API client; synchronized so
            // concurrent first calls build only one instance.
            createPicasso(ApiClient.getInstance().createHttpClient());
        }
        return sPicasso;
    }

    /**
     * The running application; same as getInstance2.
     */
    public static TrackerApplication getInstance() {
        return sInstance;
    }

    /**
     * The application context; null before the application is created.
     */
    public static Context getAppContext() {
        // Returns null instead of throwing when called before onCreate has set the instance.
        return sInstance == null ? null : sInstance.getApplicationContext();
    }

    /**
     * The image loader, through which image requests are made and cancelled.
     */
    public Picasso getImageRequests() {
        // Returns the same shared instance as getPicasso and creates it if needed.
        return getPicasso();
    }

    /**
     * Signs the API client in with the account's access token.
     */
    public void setAccessToken(String accessToken) {
        // Delegates to the API client singleton; this application object keeps no copy of the
        // token.
        ApiClient.getInstance().initialize(accessToken);
    }
}
