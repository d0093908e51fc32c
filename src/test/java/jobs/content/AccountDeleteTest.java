/*
 * Exercises account removal and logout end to end against the local backend: one test deletes the
 * account after the password is re-entered, two confirm a logout from the missing-user-data
 * screen. Results are checked outside the UI where possible, by asking the backend over HTTP for a
 * password token or the user's profile, and by looking up the local account. The screen field
 * holds the activity controller each test builds, so tearDown can close it before stopping the
 * backend. The last test holds the backend's dispatcher monitor while the logout is confirmed, to
 * check that sign-out does not wait on the backend.
 */
package jobs.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.DialogInterface;
import android.content.Intent;

import android.app.Dialog;
import android.widget.EditText;

import agreement.AccountHelper;
import backend.LocalBackend;
import jobs.SignedIn;
import jobs.auth.TestBackend;

import androidx.fragment.app.DialogFragment;

import java.lang.reflect.Field;
import java.util.concurrent.Semaphore;

import com.ralnoto.tracker.legacy.activities.SettingsActivity;
import com.ralnoto.tracker.legacy.features.missinguserdata.MissingUserDataActivity;
import com.ralnoto.tracker.legacy.holders.RegistrationData;
import ui.dialogs.RichTextFragment;
import com.ralnoto.tracker.shared.features.welcome.ui.WolWelcomeActivity;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import ui.dialogs.ReauthenticateDialog;

/**
 * After re-authentication in the settings, the account is deleted on the backend, the app signs out
 * and, once the user has read the notice, starts again at the welcome screen without the account; a
 * confirmed logout signs the user out and opens the welcome screen too.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountDeleteTest {

    @Before
    public void setUp() throws InterruptedException {
        // Starts the backend through TestBackend rather than SignedIn.startBackend, before the
        // seed user signs in.
        TestBackend.start();
        SignedIn.signIn();
    }

    /** The screen of the test; it is closed at the end, so it stops taking the app's events. */
    private ActivityController<?> screen;

    @After
    public void tearDown() {
        if (screen != null) {
            // Pausing, stopping and destroying in order runs the activity's teardown callbacks, so
            // it stops taking app events before the next test.
            screen.pause().stop().destroy();
        }
        LocalBackend.stop();
    }

    @Test
    public void reauthenticatedDeleteRemovesTheUserOnTheBackend() throws Exception {
        // Proves the grant works before the delete, so the later false result can only come from
        // the deletion.
        assertTrue(passwordGrantWorks());
        screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = (SettingsActivity) screen.get();
        SignedIn.idle(1);

        ReauthenticateDialog reauth = new ReauthenticateDialog();
        reauth.show(settings.getSupportFragmentManager(), "reauthenticate");
        SignedIn.idle(1);
        Dialog dialog = reauth.getDialog();
        assertNotNull(dialog);
        // The seed password must be entered here for re-authentication to pass.
        EditText password = dialog.findViewById(app.core.ResourceIds2.inputField);
        password.setText(LocalBackend.SEED_PASSWORD);
        // button3 is the dialog's neutral button, which submits the password.
        dialog.findViewById(android.R.id.button3).performClick();

        // The backend refusing the seed credentials counts as the user being deleted;
        // passwordGrantWorks throws on a network error instead of returning false, so an
        // unreachable backend fails the test rather than passing it.
        assertTrue("user deleted on the backend", SignedIn.waitFor(() -> !passwordGrantWorks(), 10));
        assertTrue("signed out", SignedIn.waitFor(() -> !AccountHelper.isLoggedIn(), 5));

        // The app tells the user the account is gone; on OK it starts again at the welcome screen
        // without the account.
        assertTrue("the deletion is confirmed", SignedIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5));
        // The positive button acknowledges the notice; only after it must the welcome screen
        // start.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedIn.idle(1);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertNotNull("the welcome screen should open", next);
        assertEquals(WolWelcomeActivity.class.getName(), next.getComponent().getClassName());
        // AccountManager is checked directly, so a session cleared while the account stays would
        // still fail.
        assertNull("the local account is removed",
                AccountHelper.findAccount(AccountManager.get(RuntimeEnvironment.getApplication())));
    }

    @Test
    public void confirmedLogoutSignsOutAndOpensTheWelcomeScreen() {
        // The screen reads its registration data from this extra; an empty RegistrationData is
        // enough to reach the logout button.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MissingUserDataActivity.class)
                .putExtra("REGISTRATION_DATA_KEY", new RegistrationData());
        screen = Robolectric.buildActivity(MissingUserDataActivity.class, intent).setup();
        MissingUserDataActivity missing = (MissingUserDataActivity) screen.get();
        SignedIn.idle(1);
        missing.findViewById(com.galbevex.welloneapp.R.id.logout_btn).performClick();
        SignedIn.idle(1);
        // The logout confirmation is a RichTextFragment tagged with its simple class name.
        DialogFragment confirm = (DialogFragment) missing.getSupportFragmentManager()
                .findFragmentByTag(RichTextFragment.class.getSimpleName());
        assertNotNull("the logout is to be confirmed", confirm);
        // button1 is the dialog's positive button, which confirms the logout.
        confirm.getDialog().findViewById(android.R.id.button1).performClick();
        SignedIn.idle(1);

        assertFalse("signed out", AccountHelper.isLoggedIn());
        Intent next = shadowOf(missing).getNextStartedActivity();
        assertNotNull("the welcome screen should open", next);
        assertEquals(WolWelcomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void confirmedLogoutEndsTheSessionOnTheBackendOffTheMainThread() throws Exception {
        // Saved before logout, since the token is needed afterwards to check it was revoked.
        String token = SignedIn.token();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MissingUserDataActivity.class)
                .putExtra("REGISTRATION_DATA_KEY", new RegistrationData());
        screen = Robolectric.buildActivity(MissingUserDataActivity.class, intent).setup();
        MissingUserDataActivity missing = (MissingUserDataActivity) screen.get();
        SignedIn.idle(1);
        missing.findViewById(com.galbevex.welloneapp.R.id.logout_btn).performClick();
        SignedIn.idle(1);
        DialogFragment confirm = (DialogFragment) missing.getSupportFragmentManager()
                .findFragmentByTag(RichTextFragment.class.getSimpleName());

        // The backend holds its answers while the user confirms: a request made on the main thread
        // times out there, one made off it is answered once the backend goes on.
        Field dispatcher = LocalBackend.class.getDeclaredField("dispatcher");
        dispatcher.setAccessible(true);
        Object backend = dispatcher.get(null);
        Semaphore held = new Semaphore(0), release = new Semaphore(0);
        // The thread takes the dispatcher's monitor and keeps it until release is signalled;
        // acquiring held lets the main thread go on only once the monitor is taken, so the click
        // surely happens while the backend is held.
        new Thread(() -> { synchronized (backend) { held.release(); release.acquireUninterruptibly(); } }).start();
        held.acquire();
        // The click runs while the monitor is held, and release is signalled only after it
        // returns.
        confirm.getDialog().findViewById(android.R.id.button1).performClick();
        release.release();

        // Checked right after the click, so local sign-out must not depend on the backend's
        // answer.
        assertFalse("signed out", AccountHelper.isLoggedIn());
        Request me = new Request.Builder().url(LocalBackend.url() + "2/profile/me").header("Authorization", "Bearer " + token).build();
        // Polls the profile with the old token until the backend answers 401; a network error ends
        // the wait with an AssertionError instead of another try.
        assertTrue("the access token is revoked on the backend", SignedIn.waitFor(() -> {
            try (Response response = new OkHttpClient().newCall(me).execute()) {
                return response.code() == 401;
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }, 10));
    }

    /** True while the seed account can still get a token with its password (false once it is deleted). */
    private static boolean passwordGrantWorks() {
        // A password grant with the seed credentials; any non-2xx answer counts as not working.
        Request request = new Request.Builder().url(LocalBackend.url() + "2/oauth2/token")
                .post(new FormBody.Builder().add("grant_type", "password")
                        .add("username", LocalBackend.SEED_EMAIL).add("password", LocalBackend.SEED_PASSWORD).build())
                .build();
        // try-with-resources closes each response, releasing its connection between polls.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.isSuccessful();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
