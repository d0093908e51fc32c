/*
 * Checks without a backend that each welcome button starts the expected screen. Each test builds
 * WolWelcomeActivity, drains the main looper, clicks one button and drains it again. It then takes
 * the next started intent from the activity's shadow and compares its component's class name.
 */
package jobs.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.resources.IdRes;

import com.ralnoto.tracker.legacy.activities.LoginActivity;
import com.ralnoto.tracker.legacy.features.registration.NewRegistrationActivity;
import com.ralnoto.tracker.shared.features.welcome.ui.WolWelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The welcome screen leads to the login screen and to the registration. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeJobTest {

    @Test
    public void loginButtonOpensTheLoginScreen() {
        WolWelcomeActivity welcome = Robolectric.buildActivity(WolWelcomeActivity.class, new Intent()).setup().get();
        // The main looper is drained before the button is looked up and clicked.
        shadowOf(Looper.getMainLooper()).idle();

        welcome.findViewById(IdRes.welcomeLoginButton).performClick();
        // Draining after the click runs any work the click posted before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // getNextStartedActivity gives null when nothing was started, so the non-null assertion
        // fails before the class name is compared.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void registerButtonOpensTheRegistration() {
        WolWelcomeActivity welcome = Robolectric.buildActivity(WolWelcomeActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        welcome.findViewById(IdRes.welcomeRegisterButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull("the registration should open", next);
        assertEquals(NewRegistrationActivity.class.getName(), next.getComponent().getClassName());
    }
}
