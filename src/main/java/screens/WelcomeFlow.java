package screens;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ralnoto.tracker.legacy.activities.LoginActivity;
import com.ralnoto.tracker.legacy.features.registration.NewRegistrationActivity;
import com.ralnoto.tracker.legacy.utils.ConnectivityChecker;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The login and registration steps opened from the welcome screen when the welcome flow is on.
 * Each step needs a connection: offline, the root view shows the retry snackbar and nothing opens.
 * Once the next screen is started, onStarted runs (the welcome screen finishes itself there).
 */
public final class WelcomeFlow {

    private static final WelcomeFlow INSTANCE = new WelcomeFlow();

    private WelcomeFlow() {
    }

    public static WelcomeFlow getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the login screen. disposables is the caller's container; the flow starts no request of
     * its own, so nothing is added to it.
     */
    public void startLogin(Activity activity, CompositeDisposable disposables, View rootView, Runnable onStarted) {
        open(activity, LoginActivity.class, rootView, onStarted,
                () -> startLogin(activity, disposables, rootView, onStarted));
    }

    /** Opens the registration screen, like startLogin. */
    public void startRegistration(Activity activity, CompositeDisposable disposables, View rootView, Runnable onStarted) {
        open(activity, NewRegistrationActivity.class, rootView, onStarted,
                () -> startRegistration(activity, disposables, rootView, onStarted));
    }

    private static void open(Activity activity, Class<?> screen, View rootView, Runnable onStarted, Runnable retry) {
        ConnectivityChecker.runIfOnline(activity,
                () -> {
                    activity.startActivity(new Intent(activity, screen));
                    if (onStarted != null) {
                        onStarted.run();
                    }
                },
                () -> ErrorUtils.showOfflineRetry(rootView, view -> retry.run()));
    }
}
