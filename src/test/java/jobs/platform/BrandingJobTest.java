package jobs.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;

import app.core.TrackerApplication;

import backend.LocalBackend;

import com.galbevex.welloneapp.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnoto.tracker.legacy.activities.LoginActivity;
import com.ralnoto.tracker.legacy.utils.AppPreferences;

import java.io.IOException;

import jobs.SignedIn;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J59: signing in takes the tenant branding from the catalog and keeps its theme and logo. */
@RunWith(RobolectricTestRunner.class)
public class BrandingJobTest {

    private static final String LOGO = "http://127.0.0.1:8080/media/wellone-logo.png";

    @Before
    public void startBackend() {
        SignedIn.startBackend();
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void signInAppliesTheCatalogBranding() throws IOException {
        postToCatalog("/2/catalog/catbrandings", "{\"color\":\"default\",\"poweredByVisibilityFlag\":true,"
                + "\"media\":[{\"type\":\"logo\",\"formats\":[{\"type\":\"image\",\"href\":\"" + LOGO + "\"}]}]}");
        AppPreferences settings = TrackerApplication.getInstance2().getSettings();
        assertNull(settings.getBrandingPrimaryLogoUrl());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText(LocalBackend.SEED_EMAIL);
        ((EditText) login.findViewById(R.id.login_password)).setText(LocalBackend.SEED_PASSWORD);
        ((CompoundButton) login.findViewById(R.id.login_terms_of_use_switch)).setChecked(true);
        login.findViewById(R.id.login_button).performClick();

        assertTrue("the catalog's logo should be kept", SignedIn.waitFor(() -> LOGO.equals(settings.getBrandingPrimaryLogoUrl()), 20));
        assertEquals("default", settings.getBrandingCurrentThemeKey());
    }

    /** Catalog content is the platform's: written with a client token, as its back office would. */
    private static void postToCatalog(String path, String json) throws IOException {
        OkHttpClient client = new OkHttpClient();
        FormBody form = new FormBody.Builder().add("grant_type", "client_credentials").build();
        String token;
        try (Response response = client.newCall(new Request.Builder().url(LocalBackend.url() + "2/oauth2/token").post(form).build()).execute()) {
            token = JsonParser.parseString(response.body().string()).getAsJsonObject().get("access_token").getAsString();
        }
        Request request = new Request.Builder().url(LocalBackend.url() + path.substring(1))
                .header("Authorization", "Bearer " + token)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = client.newCall(request).execute()) {
            assertTrue(response.isSuccessful());
        }
    }
}
