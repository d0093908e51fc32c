package jobs.content;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import agreement.AccountHelper;
import backend.LocalBackend;
import jobs.SignedIn;

import com.ralnoto.tracker.legacy.activities.SettingsActivity;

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

import ui.dialogs.ReauthenticateDialog;

/** J09: after re-authentication in the settings, the account is deleted on the backend and the app signs out. */
@RunWith(RobolectricTestRunner.class)
public class AccountDeleteTest {

    @Before
    public void setUp() {
        SignedIn.startBackend();
        SignedIn.signIn();
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    @Test
    public void reauthenticatedDeleteRemovesTheUserOnTheBackend() throws Exception {
        assertTrue(passwordGrantWorks());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SignedIn.idle(1);

        ReauthenticateDialog reauth = new ReauthenticateDialog();
        reauth.show(settings.getSupportFragmentManager(), "reauthenticate");
        SignedIn.idle(1);
        Dialog dialog = reauth.getDialog();
        assertNotNull(dialog);
        EditText password = dialog.findViewById(app.core.ResourceIds2.inputField);
        password.setText(LocalBackend.SEED_PASSWORD);
        dialog.findViewById(android.R.id.button3).performClick();

        assertTrue("user deleted on the backend", SignedIn.waitFor(() -> !passwordGrantWorks(), 10));
        assertTrue("signed out", SignedIn.waitFor(() -> !AccountHelper.isLoggedIn(), 5));
    }

    /** True while the seed account can still get a token with its password (false once it is deleted). */
    private static boolean passwordGrantWorks() {
        Request request = new Request.Builder().url(LocalBackend.url() + "2/oauth2/token")
                .post(new FormBody.Builder().add("grant_type", "password")
                        .add("username", LocalBackend.SEED_EMAIL).add("password", LocalBackend.SEED_PASSWORD).build())
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.isSuccessful();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
