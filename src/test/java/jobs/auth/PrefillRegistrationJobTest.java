/*
 * Opens PrefillRegistrationActivity with a RegistrationData holding names, an old e-mail, a birth
 * date, body values and a place, and walks its three ViewPager pages by clicking each page's
 * button. On the first page the test checks the prefilled fields, replaces the e-mail and adds a
 * password. Success is proven from outside the app: token() asks the backend for a password-grant
 * token for the new credentials, and profile() reads the profile with that token. Each test starts
 * TestBackend first, and teardown destroys the screen, stops the backend and calls
 * TestBackend.freshQueues.
 */
package jobs.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import backend.LocalBackend;

import com.galbevex.welloneapp.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnoto.tracker.legacy.features.registration.PrefillRegistrationActivity;
import com.ralnoto.tracker.legacy.holders.RegistrationData;
import com.ralnoto.tracker.legacy.model.beans.Name;

import java.io.IOException;
import java.util.List;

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
 * Prefilled flow: the registration opened with what is known of the user (names, birth date, body
 * values, place, e-mail) shows its pages filled in; the user corrects the e-mail, adds a password and goes
 * through the pages, and the account is created on the backend with the prefilled names, that e-mail and
 * the password.
 */
@RunWith(RobolectricTestRunner.class)
public class PrefillRegistrationJobTest {

    /**
     * token() and profile() log in with these constants, so they must stay equal to what the test
     * types into the form.
     */
    private static final String EMAIL = "nora@wellone.example";
    private static final String PASSWORD = "Wellone4!pre";

    /**
     * Kept as a field so teardown can destroy the screen; it stays null if setup fails before the
     * screen is built.
     */
    private ActivityController<PrefillRegistrationActivity> screen;

    @Before
    public void startBackend() throws InterruptedException {
        TestBackend.start();
    }

    @After
    public void stopBackend() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        LocalBackend.stop();
        // the services cached the new user: the next test signs in as another
        TestBackend.freshQueues();
    }

    @Test
    public void prefilledRegistrationCreatesTheAccount() throws IOException {
        RegistrationData data = new RegistrationData();
        data.setName(new Name("Nora", "Quinn"));
        data.setEmail("nora.quinn@old.example");
        data.setBirthday("1988-03-14");
        data.setHeight(1.7);
        data.setWeight(64);
        data.setGender(RegistrationData.Gender.FEMALE);
        data.setCountry("IE");
        data.setCity("Sligo");
        data.setCounty("Sligo");
        screen = Robolectric.buildActivity(PrefillRegistrationActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), PrefillRegistrationActivity.class).putExtra("REGISTRATION_DATA_KEY", data)).setup();
        SignedIn.idle(1);
        ViewPager pager = screen.get().findViewById(R.id.pager);
        // The fragment list is read by position: index 0 is taken as the form page, 1 as the body
        // values and 2 as the place, matching the pager positions asserted below.
        List<Fragment> pages = screen.get().getSupportFragmentManager().getFragments();

        View form = pages.get(0).getView();
        assertEquals("Nora", ((EditText) form.findViewById(R.id.first_name_input)).getText().toString());
        EditText email = form.findViewById(R.id.email_input);
        assertEquals("the known e-mail is filled in", "nora.quinn@old.example", email.getText().toString());
        email.setText(EMAIL);
        ((EditText) form.findViewById(R.id.password_input)).setText(PASSWORD);
        form.findViewById(R.id.submit_button).performClick();
        SignedIn.idle(1);
        // Pager item 1 after the form's submit shows the names page led on to the body values.
        assertEquals("the names page leads on to the body values", 1, pager.getCurrentItem());
        pages.get(1).getView().findViewById(R.id.button_submit_registration).performClick();
        SignedIn.idle(1);
        assertEquals("the prefilled body values lead on to the place", 2, pager.getCurrentItem());
        // No idle follows the last click; the account check polls the backend instead.
        pages.get(2).getView().findViewById(R.id.next_button).performClick();

        assertTrue("the account should be created with the password", SignedIn.waitFor(() -> token() != null, 20));
        // profile() asks for a fresh token itself, so it is called only after the poll has seen
        // one.
        JsonObject name = profile().getAsJsonObject("name");
        assertEquals("Nora", name.get("firstName").getAsString());
        assertEquals("Quinn", name.get("lastName").getAsString());
    }

    /** A token for the new credentials, or null while the backend does not know them. */
    private static String token() {
        // A form-encoded password grant with the test's credentials, posted to 2/oauth2/token.
        FormBody form = new FormBody.Builder().add("grant_type", "password")
                .add("username", EMAIL).add("password", PASSWORD).build();
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(LocalBackend.url() + "2/oauth2/token").post(form).build()).execute()) {
            // An error status gives null and an IOException gives null too, so the waitFor poll
            // keeps trying until the backend knows the account.
            return response.isSuccessful()
                    ? JsonParser.parseString(response.body().string()).getAsJsonObject().get("access_token").getAsString() : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static JsonObject profile() throws IOException {
        Request request = new Request.Builder().url(LocalBackend.url() + "2/profile/me")
                .header("Authorization", "Bearer " + token()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The body is parsed as a JSON object and the response is closed by the
            // try-with-resources block.
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }
}
