package jobs.goals;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import agreement.AccountHelper;

import backend.LocalBackend;

import com.ralnoto.tracker.legacy.activities.LoginActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Signs the seeded account in through the login screen's own authenticate(email, password). */
final class SignIn {

    private SignIn() {
    }

    static void seededAccount() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.authenticate(LocalBackend.SEED_EMAIL, LocalBackend.SEED_PASSWORD);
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
