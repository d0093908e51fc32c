package jobs.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import backend.LocalBackend;

import app.core.TrackerApplication;

import com.fenveria.me.ui.MeSectionsActivity;
import com.galbevex.welloneapp.R;
import com.google.gson.JsonParser;
import com.ralnoto.tracker.legacy.activities.LoginActivity;

import com.ralnoto.tracker.legacy.activities.StartActivity;
import com.ralnoto.tracker.legacy.features.missinguserdata.MissingUserDataActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Signing in with e-mail and password against the backend stores the account; a user whose
 * profile is complete (and who holds a subscription) goes on from the login screen to the home screen.
 * A user who accepted older terms of use is asked for the current ones at login; accepting them
 * stores the version on the profile and the login goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Before
    public void startBackend() throws InterruptedException {
        TestBackend.start();
    }

    /** The screen of the test; it is closed at the end, so its sign-in flow stops taking the app's events. */
    private ActivityController<?> screen;

    @After
    public void stopBackend() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        LocalBackend.stop();
    }

    @Test
    public void loginScreenSignsInAndOpensTheHomeScreen() throws Exception {
        // The user filled in the registration form earlier (it writes city, country and county to
        // the profile's custom fields) and holds a subscription.
        // A user whose registration data are missing signs in first: the app asks for them.
        String other = LocalBackend.addAccount("second@wellone.example", "Wellone2!",
                JsonParser.parseString("{\"termsOfUse\":\"1\"}").getAsJsonObject());
        screen = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
        LoginActivity login = (LoginActivity) screen.get();
        assertNull(AuthSignIn.accountNow());
        ((EditText) login.findViewById(R.id.login_email)).setText("second@wellone.example");
        ((EditText) login.findViewById(R.id.login_password)).setText("Wellone2!");
        ((CompoundButton) login.findViewById(R.id.login_terms_of_use_switch)).setChecked(true);
        login.findViewById(R.id.login_button).performClick();

        assertNotNull("that user is asked for the missing data", AuthSignIn.waitForScreen(MissingUserDataActivity.class, 20));
        assertEquals("that user's own id is stored", other, TrackerApplication.getInstance2().getSettings().getUserId());

        // Then the user who filled in the registration form earlier (it writes city, country and
        // county to the profile's custom fields) and holds a subscription signs in on the same device.
        String me = "2/users/" + BackendRead.get("2/profile/me").get("id").getAsString();
        completeProfile(me);
        screen.pause().stop().destroy();
        screen = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
        login = (LoginActivity) screen.get();
        ((EditText) login.findViewById(R.id.login_email)).setText(LocalBackend.SEED_EMAIL);
        ((EditText) login.findViewById(R.id.login_password)).setText(LocalBackend.SEED_PASSWORD);
        ((CompoundButton) login.findViewById(R.id.login_terms_of_use_switch)).setChecked(true);
        login.findViewById(R.id.login_button).performClick();

        Intent home = AuthSignIn.waitForScreen(MeSectionsActivity.class, 20);
        assertNotNull("the login should end on the home screen", home);
        assertEquals(me.substring(me.lastIndexOf('/') + 1),
                TrackerApplication.getInstance2().getSettings().getUserId());
        Account account = AuthSignIn.accountNow();
        assertNotNull(account);
        assertEquals(LocalBackend.SEED_EMAIL, account.name);
    }

    @Test
    public void loginOfAUserWithOlderTermsAsksForThemAndStoresTheAcceptance() throws Exception {
        String me = "2/users/" + BackendRead.get("2/profile/me").get("id").getAsString();
        completeProfile(me);
        // The user accepted an earlier version of the terms of use than the platform's current one.
        BackendRead.send("PATCH", "2/profile/me", JsonParser.parseString("{\"termsOfUse\":\"0\"}").getAsJsonObject());

        screen = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
        LoginActivity login = (LoginActivity) screen.get();
        ((EditText) login.findViewById(R.id.login_email)).setText(LocalBackend.SEED_EMAIL);
        ((EditText) login.findViewById(R.id.login_password)).setText(LocalBackend.SEED_PASSWORD);
        ((CompoundButton) login.findViewById(R.id.login_terms_of_use_switch)).setChecked(true);
        login.findViewById(R.id.login_button).performClick();

        // The subscription check (a service the app starts) runs on the way, as on the device.
        assertTrue("the terms of use should be asked for", jobs.SignedIn.waitFor(() -> {
            AuthSignIn.runStartedServices();
            return termsDialog(login) != null && termsDialog(login).getView() != null;
        }, 20));
        View dialog = termsDialog(login).getView();
        ((CompoundButton) dialog.findViewById(R.id.terms_of_use_switch)).setChecked(true);
        ((Button) dialog.findViewById(R.id.button_ok)).performClick();

        Intent home = AuthSignIn.waitForScreen(MeSectionsActivity.class, 20);
        assertNotNull("once the terms are accepted the login should end on the home screen", home);
        assertEquals("the accepted version should reach the profile", "1",
                BackendRead.get("2/profile/me").get("termsOfUse").getAsString());
    }

    private static DialogFragment termsDialog(LoginActivity login) {
        return (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("TermsOfUseDialog");
    }

    /** What the registration form left on the backend (city, country and county in custom), with a subscription. */
    private static void completeProfile(String me) throws Exception {
        BackendRead.send("PATCH", "2/profile/me", JsonParser.parseString(
                "{\"custom\":{\"city\":\"Galway\",\"country\":\"IE\",\"county\":\"Galway\"}}").getAsJsonObject());
        BackendRead.send("POST", me + "/bodies", JsonParser.parseString(
                "{\"dateOfBirth\":\"1979-11-02\",\"sex\":\"male\",\"height\":1.83,\"time\":\"2026-01-05T08:00:00Z\"}").getAsJsonObject());
        BackendRead.send("POST", me + "/weights", JsonParser.parseString(
                "{\"mass\":81.2,\"time\":\"2026-01-05T08:00:00Z\"}").getAsJsonObject());
        BackendRead.send("POST", me + "/subscriptions", JsonParser.parseString(
                "{\"valid\":true,\"validFrom\":\"2026-01-01T00:00:00Z\",\"invalidFrom\":\"2031-01-01T00:00:00Z\"}").getAsJsonObject());
    }

    @Test
    public void signInStoresTheAccountUnderTheUsersEmail() {
        screen = Robolectric.buildActivity(StartActivity.class, new Intent()).setup();
        assertNull(AuthSignIn.accountNow());

        Account account = AuthSignIn.signIn((StartActivity) screen.get(), LocalBackend.SEED_EMAIL, LocalBackend.SEED_PASSWORD);

        assertNotNull(account);
        assertEquals(LocalBackend.SEED_EMAIL, account.name);
    }
}
