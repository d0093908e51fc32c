package jobs.goals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import agreement.AccountHelper;

import backend.LocalBackend;

import com.ralnoto.tracker.legacy.auth.SessionInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;



/** Signs the seeded account in through the app's own session and account code. */
final class SignIn {

    private SignIn() {
    }

    static void seededAccount() {
        // The login screen itself does not open under the host yet (its views are not bound), so its
        // steps are taken directly: the app's session authenticates, the account stores the session.
        Context app = ApplicationProvider.getApplicationContext();
        AccountHelper.reset(app);
        SessionInfo session = AccountHelper.getSession()
                .authenticate(LocalBackend.SEED_EMAIL, LocalBackend.SEED_PASSWORD).blockingGet();
        AccountHelper.storeSession(LocalBackend.SEED_EMAIL, null, session);
        if (!waitFor(AccountHelper::isLoggedIn, 10_000)) {
            throw new AssertionError("sign-in did not finish");
        }
    }

    /** Idles the main looper while background work runs, until the condition holds or the time is up. */
    static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }
}
