/*
 * Runs the employee registration screen in Robolectric against the local backend, with one test
 * per entry path. The first builds the screen from an intent carrying an access code, fills email
 * and passwords, and clicks register. It then waits for the missing-data screen and reads the new
 * user back over HTTP to check the stored email and code. The second signs in the seed account
 * first and clears leftover work. It then fills the screen's other form page by page and checks
 * which WorkManager tasks the finish schedules. The screen field links each test to the teardown,
 * which needs the backend started before and stopped after every test.
 */
package jobs.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import backend.LocalBackend;

import com.galbevex.welloneapp.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnoto.tracker.legacy.features.missinguserdata.MissingUserDataActivity;
import com.ralnoto.tracker.legacy.features.registration.EmployeeRegistrationActivity;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Locale;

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
import org.robolectric.android.controller.ActivityController;

/**
 * Employee flow: registering on the employee registration (opened with the employee's access code, as the
 * code screen opens it) creates the account with that code as its subscription code, and the app, signed in
 * as the new user, goes on to ask for the data the registration did not take.
 */
@RunWith(RobolectricTestRunner.class)
public class EmployeeRegistrationJobTest {

    /**
     * The first test registers with these credentials and newUser signs in with them; the second
     * test reuses PASSWORD only as form input.
     */
    private static final String EMAIL = "employee@wellone.example";
    private static final String PASSWORD = "Wellone3!emp";

    /**
     * Kept in a field so stopBackend can end whichever screen a test built; it stays null if a
     * test fails before building one, hence the null check there.
     */
    private ActivityController<EmployeeRegistrationActivity> screen;

    @Before
    public void startBackend() throws InterruptedException {
        TestBackend.start();
    }

    @After
    public void stopBackend() {
        if (screen != null) {
            // Takes the activity through the rest of its lifecycle before the backend goes away.
            screen.pause().stop().destroy();
        }
        LocalBackend.stop();
        // the services cached the new user: the next test signs in as another
        TestBackend.freshQueues();
    }

    @Test
    public void employeeRegistrationCreatesTheAccountWithItsCode() throws IOException {
        // As EmployeeRegistrationActivity.startWithBrivafen starts it once the employee code is taken.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmployeeRegistrationActivity.class)
                .putExtra("accessCode", "ACME-STAFF-9").putExtra("ALREADY_SUBSCRIBED_KEY", false)
                .putParcelableArrayListExtra("brivafen", new ArrayList<>());
        // setup() runs create, start and resume, so the views exist before the fields are filled.
        screen = Robolectric.buildActivity(EmployeeRegistrationActivity.class, intent).setup();
        EmployeeRegistrationActivity registration = screen.get();
        // One second of main-looper time lets work posted during start-up run before typing.
        SignedIn.idle(1);
        ((EditText) registration.findViewById(R.id.emailEditText)).setText(EMAIL);
        ((EditText) registration.findViewById(R.id.passwordEditText)).setText(PASSWORD);
        ((EditText) registration.findViewById(R.id.confirmPasswordEditText)).setText(PASSWORD);
        registration.findViewById(R.id.registerButton).performClick();

        // Polls for up to 20 s, also running the subscription-check service the app starts on the
        // way; null means the screen never opened, which the next line fails on.
        Intent next = AuthSignIn.waitForScreen(MissingUserDataActivity.class, 20);
        assertNotNull("signed in as the new employee, the app should ask for the missing data", next);
        JsonObject user = newUser();
        assertEquals(EMAIL, user.get("email").getAsString());
        // The profile returns subscriptionCode base64-encoded, so it is decoded as UTF-8 before
        // being compared with the code the intent carried.
        assertEquals("the employee's code goes with the registration", "ACME-STAFF-9", new String(
                Base64.getDecoder().decode(user.get("subscriptionCode").getAsString()), StandardCharsets.UTF_8));
    }

    @Test
    public void signedInEmployeeRegistrationSchedulesTheProfileSync() throws Exception {
        // A signed-in user whose registration data is missing is sent here (EmployeeRegistrationLauncher).
        SignedIn.signIn();
        jobs.Work.cancelAll(); // no work of earlier tests in this JVM
        // An empty code with ALREADY_SUBSCRIBED_KEY true gives the form filled below (names,
        // email, password), not the first test's fields.
        screen = Robolectric.buildActivity(EmployeeRegistrationActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                EmployeeRegistrationActivity.class).putExtra("accessCode", "").putExtra("ALREADY_SUBSCRIBED_KEY", true)).setup();
        EmployeeRegistrationActivity registration = screen.get();
        SignedIn.idle(1);
        ((EditText) registration.findViewById(R.id.first_name_input)).setText("Rowan");
        ((EditText) registration.findViewById(R.id.last_name_input)).setText("Hale");
        ((EditText) registration.findViewById(R.id.email_input)).setText("rowan.hale@wellone.example");
        ((EditText) registration.findViewById(R.id.password_input)).setText(PASSWORD);
        registration.findViewById(R.id.submit_button).performClick();
        SignedIn.idle(1);
        // the body values page is left out: the user swipes on to the place
        ((ViewPager) registration.findViewById(R.id.pager)).setCurrentItem(3);
        // Lets the page change settle before the place fields are filled.
        SignedIn.idle(1);
        ((EditText) registration.findViewById(R.id.country_input)).setText(new Locale("", "DE").getDisplayCountry());
        ((EditText) registration.findViewById(R.id.city_input)).setText("Berlin");
        registration.findViewById(R.id.next_button).performClick();

        // waitFor idles the looper in 100 ms steps, up to 20 s, until the screen is finishing.
        assertTrue("registration done", SignedIn.waitFor(registration::isFinishing, 20));
        assertTrue("the body upload is scheduled", SignedIn.waitFor(() -> !jobs.Work.tagged("UPLOAD_BODY_TASK").isEmpty(), 10));
        // Exactly one: cancelAll earlier pruned other tests' work, so a duplicate schedule from
        // this run would make it two.
        assertEquals("the profile sync is scheduled with it", 1, jobs.Work.tagged("SYNC_USER_PROFILE_TASK").size());
        // Runs here, while the backend is still up, because stopBackend stops it after the test.
        jobs.Work.cancelAll();
    }

    /** The new user's profile, read with the new credentials. */
    private static JsonObject newUser() throws IOException {
        OkHttpClient client = new OkHttpClient();
        FormBody form = new FormBody.Builder().add("grant_type", "password")
                .add("username", EMAIL).add("password", PASSWORD).build();
        String token;
        // A password-grant token for the new user, not BackendRead's, which always signs in as the
        // seed account.
        try (Response response = client.newCall(new Request.Builder().url(LocalBackend.url() + "2/oauth2/token").post(form).build()).execute()) {
            token = JsonParser.parseString(response.body().string()).getAsJsonObject().get("access_token").getAsString();
        }
        Request request = new Request.Builder().url(LocalBackend.url() + "2/profile/me")
                .header("Authorization", "Bearer " + token).build();
        try (Response response = client.newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }
}
