package jobs.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import backend.LocalBackend;

import com.galbevex.welloneapp.R;
import com.ralnoto.tracker.legacy.features.missinguserdata.MissingUserDataActivity;
import com.ralnoto.tracker.legacy.features.registration.NewRegistrationActivity;
import com.ralnoto.tracker.legacy.holders.RegistrationData;

import java.io.IOException;
import java.util.ArrayList;

import jobs.SignedIn;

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
import org.robolectric.RuntimeEnvironment;

/**
 * Registering with e-mail and password (after an access code) creates the account on the backend, and
 * the app, signed in as the new user, goes on to ask for the data the registration did not take.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationJobTest {

    private static final String EMAIL = "new.user@wellone.example";
    private static final String PASSWORD = "Wellone2!new";

    @Before
    public void startBackend() throws InterruptedException {
        TestBackend.start();
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
        // the services cached the new user: the next test signs in as another
        TestBackend.freshQueues();
    }

    @Test
    public void registeringCreatesTheAccountOnTheBackend() {
        // As RegistrationEnterCodeActivityAon starts it once the code is taken (startWithCode).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewRegistrationActivity.class)
                .putExtra("code", "WELL-2026")
                .putParcelableArrayListExtra("brivafen", new ArrayList<>());
        NewRegistrationActivity screen = Robolectric.buildActivity(NewRegistrationActivity.class, intent).setup().get();
        SignedIn.idle(1);
        assertTrue("no account before", !canLogIn());

        ((EditText) screen.findViewById(R.id.emailEditText)).setText(EMAIL);
        ((EditText) screen.findViewById(R.id.passwordEditText)).setText(PASSWORD);
        ((EditText) screen.findViewById(R.id.confirmPasswordEditText)).setText(PASSWORD);
        screen.findViewById(R.id.registerButton).performClick();

        assertTrue("the new account should log in on the backend", SignedIn.waitFor(RegistrationJobTest::canLogIn, 20));
        // Signed in as the new user, the app asks for what the registration did not take.
        Intent next = AuthSignIn.waitForScreen(MissingUserDataActivity.class, 20);
        assertNotNull("the registration should go on to the missing-data screen", next);
        RegistrationData data = next.getParcelableExtra("REGISTRATION_DATA_KEY");
        assertEquals(EMAIL, data.getEmail());
    }

    /** The backend's token endpoint takes the new credentials. */
    private static boolean canLogIn() {
        FormBody form = new FormBody.Builder().add("grant_type", "password")
                .add("username", EMAIL).add("password", PASSWORD).build();
        Request request = new Request.Builder().url(LocalBackend.url() + "2/oauth2/token").post(form).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.isSuccessful();
        } catch (IOException e) {
            return false;
        }
    }
}
