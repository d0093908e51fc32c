package jobs.auth;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Looper;

import agreement.AccountHelper;

import com.ralnoto.tracker.legacy.activities.BaseAccountAuthActivity;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

/** Signs in through the app's own code (BaseAccountAuthActivity.authenticate) and waits for the account. */
final class AuthSignIn {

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

    /** Signs in with the given credentials from a running auth screen; returns the stored account. */
    static Account signIn(BaseAccountAuthActivity screen, String email, String password) {
        screen.authenticate(email, password);
        return waitForAccount(email);
    }
}
