package jobs.auth;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import agreement.AccountHelper;

import com.ralnoto.tracker.legacy.activities.BaseAccountAuthActivity;
import com.ralnoto.tracker.legacy.inapp.InAppService;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Signs in through the app's own code (BaseAccountAuthActivity.authenticate) and waits for the account. */
public final class AuthSignIn {

    private AuthSignIn() {
    }

    static Account accountNow() {
        return AccountHelper.findAccount(AccountManager.get(RuntimeEnvironment.getApplication()));
    }

    /** Polls (idling the main looper) until the app's account carries the given name, up to 10 s. */
    static Account waitForAccount(String name) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Account account = accountNow();
            if (account != null && name.equals(account.name)) {
                return account;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return accountNow();
    }

    /**
     * Idles until the app starts the given screen (running the services the app starts on the way,
     * as the device would: the subscription check); returns its intent, or null when the time is up.
     */
    public static Intent waitForScreen(Class<?> screen, int seconds) {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            runStartedServices();
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null;
                    next = shadowOf(app).getNextStartedActivity()) {
                if (screen.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return null;
    }

    /** Runs the services the app started (the subscription check), as the device would. */
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent service = shadowOf(app).getNextStartedService(); service != null;
                service = shadowOf(app).getNextStartedService()) {
            if (InAppService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildService(InAppService.class, service).create().startCommand(0, 1);
            }
        }
    }

    /** Signs in with the given credentials from a running auth screen; returns the stored account. */
    static Account signIn(BaseAccountAuthActivity screen, String email, String password) {
        screen.authenticate(email, password);
        return waitForAccount(email);
    }
}
