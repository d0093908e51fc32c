package jobs.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import backend.LocalBackend;

import com.galbevex.welloneapp.R;
import com.ralnoto.tracker.legacy.activities.StartActivity;
import com.ralnoto.tracker.legacy.features.entercode.RegistrationEnterCodeActivity;
import com.ralnoto.tracker.legacy.features.entercode.SettingsEnterCodeActivity;
import com.ralnoto.tracker.legacy.features.entercode.WelcomeEnterCodeActivity;
import com.ralnoto.tracker.legacy.features.registration.NewRegistrationActivity;

import java.time.Duration;
import java.util.Arrays;

import jobs.ShownTexts;
import jobs.SignedIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A signed-in user redeems an access code in settings; the backend takes it and the screen closes
 * with OK (a code the catalog does not hold is refused and adds no subscription). A new user's code on the
 * welcome screen or on the registration's code screen is looked up in the catalog and opens the registration;
 * a code the catalog does not hold is refused there and the user stays.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterCodeJobTest {

    @Before
    public void startBackend() throws InterruptedException {
        TestBackend.start();
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void redeemedCodeClosesTheScreenWithOk() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class, new Intent()).setup().get();
        assertNotNull(AuthSignIn.signIn(start, LocalBackend.SEED_EMAIL, LocalBackend.SEED_PASSWORD));
        int before = LocalBackend.requestCount();
        int subscriptions = BackendRead.userCollection("subscriptions").getAsJsonArray("data").size();

        SettingsEnterCodeActivity screen = Robolectric.buildActivity(SettingsEnterCodeActivity.class,
                SettingsEnterCodeActivity.createIntent(start)).setup().get();
        // a code the catalog does not hold is refused: the screen says so and stays, no subscription is added
        ((EditText) screen.findViewById(R.id.enter_code_et)).setText("FJORD-4242");
        screen.findViewById(R.id.enter_code_btn).performClick();
        String failed = screen.getString(R.string.enter_code_failed);
        assertTrue("the refusal should show", SignedIn.waitFor(() -> ShownTexts.findText(screen, failed) != null
                && screen.findViewById(R.id.enter_code_btn).isEnabled(), 10, Duration.ofMillis(100)));
        assertFalse(screen.isFinishing());
        assertEquals(subscriptions, BackendRead.userCollection("subscriptions").getAsJsonArray("data").size());

        ((EditText) screen.findViewById(R.id.enter_code_et)).setText("WELL-2026");
        screen.findViewById(R.id.enter_code_btn).performClick();

        long end = System.currentTimeMillis() + 10_000;
        while (!screen.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("the screen should close after the code was redeemed", screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(LocalBackend.requestCount() > before);
        assertEquals(subscriptions + 1, BackendRead.userCollection("subscriptions").getAsJsonArray("data").size());
    }

    @Test
    public void codeOnTheWelcomeScreenOpensTheRegistrationWithIt() {
        WelcomeEnterCodeActivity screen = Robolectric.buildActivity(WelcomeEnterCodeActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.enter_code_et)).setText("TEAM-77");
        screen.findViewById(R.id.enter_code_btn).performClick();

        Intent registration = AuthSignIn.waitForScreen(NewRegistrationActivity.class, 10);
        assertNotNull("the registration should open", registration);
        assertEquals("TEAM-77", registration.getStringExtra("code"));
        assertNotNull(registration.getParcelableArrayListExtra("brivafen"));
    }

    @Test
    public void unknownCodeIsRefusedOnBothCodeScreens() {
        String invalid = RuntimeEnvironment.getApplication().getString(R.string.enter_code_error_title);
        for (Class<? extends Activity> type : Arrays.asList(WelcomeEnterCodeActivity.class, RegistrationEnterCodeActivity.class)) {
            org.robolectric.android.controller.ActivityController<? extends Activity> opened = Robolectric.buildActivity(type).setup();
            Activity screen = opened.get();
            ((EditText) screen.findViewById(R.id.enter_code_et)).setText("NOPE-0000");
            screen.findViewById(R.id.enter_code_btn).performClick();

            // the message shows in a snackbar for a few seconds: the clock steps short
            boolean shown = SignedIn.waitFor(() -> ShownTexts.findText(screen, invalid) != null, 10, Duration.ofMillis(100));
            assertTrue("the invalid-code message should show on " + type.getSimpleName() + ":\n" + ShownTexts.texts(screen), shown);
            assertNull("the registration should not open", AuthSignIn.waitForScreen(NewRegistrationActivity.class, 1));
            // the user leaves the screen: its snackbar goes with it and does not hold the next one back
            opened.pause().stop().destroy();
        }
    }

    @Test
    public void codeOnTheRegistrationCodeScreenOpensTheRegistrationWithIt() {
        RegistrationEnterCodeActivity screen = Robolectric.buildActivity(RegistrationEnterCodeActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.enter_code_et)).setText("CLUB-31");
        screen.findViewById(R.id.enter_code_btn).performClick();

        Intent registration = AuthSignIn.waitForScreen(NewRegistrationActivity.class, 10);
        assertNotNull("the registration should open", registration);
        assertEquals("CLUB-31", registration.getStringExtra("code"));
    }

    /** A build whose codes are checked against the root resource rather than the catalog. */
    @Implements(app.core.AppSettings.class)
    public static class CatalogOffSettings {
        @Implementation
        protected static boolean isAccessCodeCatalogEnabled() {
            return false;
        }
    }

    @Test
    @Config(shadows = CatalogOffSettings.class)
    public void codeCheckedAgainstTheRootCanBeSubmittedAgainAfterAFailedRequest() {
        RegistrationEnterCodeActivity screen = Robolectric.buildActivity(RegistrationEnterCodeActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.enter_code_et)).setText("CLUB-31");
        LocalBackend.stop();
        screen.findViewById(R.id.enter_code_btn).performClick();
        assertFalse(screen.findViewById(R.id.enter_code_btn).isEnabled());

        // the request fails; the code stays in the field and can be sent again
        assertTrue("the submit button should be on again",
                SignedIn.waitFor(() -> screen.findViewById(R.id.enter_code_btn).isEnabled(), 10));
    }

    @Test
    @Config(shadows = CatalogOffSettings.class)
    public void codeCheckedAgainstTheRootFetchesTheRootOffTheMainThread() throws InterruptedException {
        RegistrationEnterCodeActivity screen = Robolectric.buildActivity(RegistrationEnterCodeActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.enter_code_et)).setText("CLUB-31");
        int before = LocalBackend.requestCount();
        screen.findViewById(R.id.enter_code_btn).performClick();

        // both root requests are made while the main thread stays idle
        long end = System.currentTimeMillis() + 10_000;
        while (LocalBackend.requestCount() < before + 2 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(before + 2, LocalBackend.requestCount());
        SignedIn.idle(1);
    }
}
