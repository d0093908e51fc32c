/*
 * Tests that signing in through the login screen applies the tenant branding stored in the
 * catalog. A MockWebServer bound to the loopback address stands in for the image host and serves
 * the logo for every request; its URL goes into the branding that postToCatalog writes with a
 * client-credentials token. After the login the test checks the stored logo URL and theme key,
 * waits for a request to the image server, then opens the start screen and waits until it shows
 * the logo. Each screen built is added to screens and closed in stopBackend, before pending work
 * is cancelled and both servers are shut down.
 */
package jobs.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.CompoundButton;
import android.widget.EditText;

import app.core.TrackerApplication;

import backend.LocalBackend;

import com.galbevex.welloneapp.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnoto.tracker.legacy.activities.LoginActivity;
import com.ralnoto.tracker.legacy.activities.StartActivity;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.utils.AppPreferences;

import java.io.IOException;
import java.net.InetAddress;

import jobs.SignedIn;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Signing in takes the tenant branding from the catalog: its theme key is mapped to the app's theme, its logo fetched and shown on the next start. */
@RunWith(RobolectricTestRunner.class)
public class BrandingJobTest {

    /** A 1x1 PNG, the tenant's logo as its image host serves it. */
    private static final byte[] LOGO_PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /**
     * Started again for each test on a free port in startBackend and shut down in stopBackend.
     */
    private final MockWebServer images = new MockWebServer();
    /**
     * The logo's full URL on the mock server, set in startBackend and written into the branding
     * JSON.
     */
    private String logo;
    /** The screens of the test; closed at the end, so their flows stop taking the app's events. */
    private final java.util.List<ActivityController<?>> screens = new java.util.ArrayList<>();

    @Before
    public void startBackend() throws IOException {
        SignedIn.startBackend();
        // The dispatcher ignores path and method, so any request gets the image; max-age=86400
        // lets the response be cached for a day.
        images.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setHeader("Content-Type", "image/png")
                        .setHeader("Cache-Control", "max-age=86400").setBody(new Buffer().write(LOGO_PNG));
            }
        });
        // Port 0 lets the system pick a free port; the URL below carries whichever port was
        // chosen.
        images.start(InetAddress.getByName("127.0.0.1"), 0);
        logo = images.url("/media/wellone-logo.png").toString();
    }

    @After
    public void stopBackend() throws Exception {
        for (ActivityController<?> screen : screens) {
            // Each screen is run down in order pause, stop, destroy, before any work is cancelled.
            screen.pause().stop().destroy();
        }
        jobs.Work.cancelAll();
        LocalBackend.stop();
        images.shutdown();
    }

    @Test
    public void signInAppliesTheCatalogBranding() throws IOException {
        // The branding has color "default" and one logo medium whose image format points at the
        // mock server.
        postToCatalog("/2/catalog/catbrandings", "{\"color\":\"default\",\"poweredByVisibilityFlag\":true,"
                + "\"media\":[{\"type\":\"logo\",\"formats\":[{\"type\":\"image\",\"href\":\"" + logo + "\"}]}]}");
        AppPreferences settings = TrackerApplication.getInstance2().getSettings();
        // No logo URL may be stored before the sign-in, so the value checked later can only come
        // from it.
        assertNull(settings.getBrandingPrimaryLogoUrl());

        ActivityController<LoginActivity> loginScreen = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
        screens.add(loginScreen);
        LoginActivity login = loginScreen.get();
        ((EditText) login.findViewById(R.id.login_email)).setText(LocalBackend.SEED_EMAIL);
        ((EditText) login.findViewById(R.id.login_password)).setText(LocalBackend.SEED_PASSWORD);
        ((CompoundButton) login.findViewById(R.id.login_terms_of_use_switch)).setChecked(true);
        login.findViewById(R.id.login_button).performClick();

        // The stored URL must equal the mock server's URL exactly; the wait allows up to 20.
        assertTrue("the catalog's logo should be kept", SignedIn.waitFor(() -> logo.equals(settings.getBrandingPrimaryLogoUrl()), 20));
        // The stored theme key is the catalog's "color" value.
        assertEquals("default", settings.getBrandingCurrentThemeKey());
        // the theme key through the app's own mapping (supportedThemesServerCodes -> supportedThemesResCodes)
        assertEquals(Integer.valueOf(R.style.AppTheme), BrandingHelper.getCurrentThemeResId());

        // the branding images task fetches the logo into the image cache once a network is there
        assertTrue("the logo should be fetched", SignedIn.waitFor(() -> {
            // Each poll reports a network; any request to the image server passes, whatever its
            // path.
            jobs.Work.networkConnected();
            return images.getRequestCount() > 0;
        }, 30));

        // the next start shows it
        ActivityController<StartActivity> startScreen = Robolectric.buildActivity(StartActivity.class).setup();
        screens.add(startScreen);
        StartActivity start = startScreen.get();
        // After one idle the start screen is showing an alert dialog; its positive button is
        // clicked before the logo is checked.
        SignedIn.idle(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ImageView shown = start.findViewById(R.id.logo);
        // The view has to be visible and hold a BitmapDrawable, so a decoded image is required,
        // not some other drawable.
        assertTrue("the start screen shows the logo", SignedIn.waitFor(() -> shown.getVisibility() == View.VISIBLE
                && shown.getDrawable() instanceof BitmapDrawable, 20));
    }

    /** Catalog content is the platform's: written with a client token, as its back office would. */
    private static void postToCatalog(String path, String json) throws IOException {
        OkHttpClient client = new OkHttpClient();
        FormBody form = new FormBody.Builder().add("grant_type", "client_credentials").build();
        String token;
        try (Response response = client.newCall(new Request.Builder().url(LocalBackend.url() + "2/oauth2/token").post(form).build()).execute()) {
            token = JsonParser.parseString(response.body().string()).getAsJsonObject().get("access_token").getAsString();
        }
        // Drops the path's leading slash, because LocalBackend.url() is joined directly to
        // relative paths.
        Request request = new Request.Builder().url(LocalBackend.url() + path.substring(1))
                .header("Authorization", "Bearer " + token)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = client.newCall(request).execute()) {
            // A rejected catalog write fails the test here.
            assertTrue(response.isSuccessful());
        }
    }
}
