/*
 * Tests that the app's analytics records screens, user actions, HTTP errors and the signed-in
 * user's id. Nothing is read from the network: tracker reaches the Matomo Tracker through
 * reflection on the analytics object's private "tracker" field, queued returns that tracker's
 * queued requests, and event picks the first queued request with a given event action. Tests that
 * need a backend start it themselves and stop it in finally. The login test also cancels pending
 * work and closes its screen there. asSeedUser prepares the seed account's data with a
 * password-grant token of its own, so that setup does not go through the app's session.
 */
package jobs.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;

import app.core.TrackerApplication;
import backend.LocalBackend;
import jobs.SignedIn;

import com.galbevex.welloneapp.R;
import com.ralnoto.tracker.legacy.activities.BodyActivity;
import com.ralnoto.tracker.legacy.activities.LoginActivity;
import com.ralnoto.tracker.legacy.activities.StartActivity;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.matomo.sdk.TrackMe;
import org.matomo.sdk.Tracker;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import retrofit2.HttpException;
import retrofit2.Response;

/** Screens, user actions and HTTP errors are tracked with the app's Matomo tracker, under the signed-in user's id. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void openingTheAppTracksTheScreen() throws Exception {
        // setup takes the start activity through create, start and resume; idling the main looper
        // then runs the work posted to it, including the screen report.
        Robolectric.buildActivity(StartActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        boolean tracked = false;
        // The |= collects a match from any position in the queue, so the order of requests does
        // not matter; on failure the message gives the queue size.
        for (TrackMe t : queued()) {
            tracked |= t.get("url") != null && t.get("url").contains("StartActivity");
        }
        assertTrue("screen tracked: " + queued().size(), tracked);
    }

    /** A screen reported by its name is tracked under that name, and the signed-in user's requests keep their token. */
    @Test
    public void aScreenReportedByNameIsTracked() throws Exception {
        SignedIn.startBackend();
        try {
            SignedIn.signIn();
            // The screen is reported by name on the application object, with no activity involved.
            TrackerApplication.getInstance2().reportScreen("ProfilePhotoScreen");

            boolean tracked = false;
            for (TrackMe t : queued()) {
                tracked |= t.get("url") != null && t.get("url").contains("ProfilePhotoScreen");
            }
            assertTrue("screen tracked", tracked);
            // A synchronous profile read through the app's API client has to return a user, and
            // that needs the token that signIn left in place.
            assertNotNull("profile read with the user's token",
                    app.network3.ApiClient.getInstance().getUserServiceSync().getUserWithoutObservable("2/profile/me"));
        } finally {
            LocalBackend.stop();
        }
    }

    @Test
    public void userActionsAndHttpErrorsAreTracked() throws Exception {
        SignedIn.startBackend();
        try {
            SignedIn.signIn();

            // the manual entry menu opens the body screen with the clicked item in its tracking state
            TrackingState clicked = new TrackingState();
            // The key ACTION_NAME_ALIAS with value 1 stands for the clicked item; the body screen
            // receives it through the "tracking state" extra, wrapped with Parceler.
            clicked.getParams().putInt("ACTION_NAME_ALIAS", 1);
            Intent intent = new Intent(TrackerApplication.getInstance2(), BodyActivity.class)
                    .putExtra("tracking state", Parcels.wrap(clicked));
            Robolectric.buildActivity(BodyActivity.class, intent).setup();
            // event returns the first queued request whose action is this one, or null, which the
            // next assertion reports.
            TrackMe action = event("TRACK_VIEW_NAVIGATION_ITEM_CLICKED");
            assertNotNull("user action tracked", action);

            // a failed request ends in the app's Rx error handler
            RxJavaPlugins.onError(new HttpException(Response.error(404, ResponseBody.create(null, ""))));
            TrackMe error = event("ERROR");
            assertNotNull("HTTP error tracked", error);
            // The event name has to begin with the status code followed by a space; on failure the
            // message shows the whole name.
            assertTrue(error.get("e_n"), error.get("e_n").startsWith("404 "));
        } finally {
            LocalBackend.stop();
        }
    }

    /** A login through the login screen (of a user whose profile is complete) makes later tracking requests carry the user's id. */
    @Test
    public void loginSetsTheTrackedUserId() throws Exception {
        // a login: the account store starts empty, as in the login tests
        jobs.auth.TestBackend.start();
        ActivityController<LoginActivity> screen = null;
        try {
            // The seed user's id comes from its profile; "me" becomes "2/users/<id>", the prefix
            // for the writes below and, cut after its last slash, the id the tracker should end up
            // with.
            String me = "2/users/" + asSeedUser("GET", "2/profile/me", null).get("id").getAsString();
            // The city, country and county here, together with the body, weight and valid
            // subscription below, make the seed user's profile complete, as the test requires.
            asSeedUser("PATCH", "2/profile/me", "{\"custom\":{\"city\":\"Galway\",\"country\":\"IE\",\"county\":\"Galway\"}}");
            asSeedUser("POST", me + "/bodies", "{\"dateOfBirth\":\"1979-11-02\",\"sex\":\"male\",\"height\":1.83,\"time\":\"2026-01-05T08:00:00Z\"}");
            asSeedUser("POST", me + "/weights", "{\"mass\":81.2,\"time\":\"2026-01-05T08:00:00Z\"}");
            asSeedUser("POST", me + "/subscriptions", "{\"valid\":true,\"validFrom\":\"2026-01-01T00:00:00Z\",\"invalidFrom\":\"2031-01-01T00:00:00Z\"}");

            screen = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
            LoginActivity login = screen.get();
            ((EditText) login.findViewById(R.id.login_email)).setText(LocalBackend.SEED_EMAIL);
            ((EditText) login.findViewById(R.id.login_password)).setText(LocalBackend.SEED_PASSWORD);
            ((CompoundButton) login.findViewById(R.id.login_terms_of_use_switch)).setChecked(true);
            // The terms switch is checked first; the click starts the app's sign-in flow.
            login.findViewById(R.id.login_button).performClick();

            // Each poll reports a connected network and runs the services the sign-in has started,
            // then checks for a non-empty user id; the wait allows up to 30.
            assertTrue("user id set", SignedIn.waitFor(() -> {
                jobs.Work.networkConnected();
                jobs.auth.AuthSignIn.runStartedServices();
                return tracker().getUserId() != null && !tracker().getUserId().isEmpty();
            }, 30));
            // For example "2/users/abc" gives "abc".
            assertEquals(me.substring(me.lastIndexOf('/') + 1), tracker().getUserId());
        } finally {
            // closed, so its sign-in flow stops taking the app's events
            if (screen != null) {
                // The lifecycle is run down in order: pause, stop, destroy. The controller is
                // still null when setup failed before the screen was built.
                screen.pause().stop().destroy();
            }
            // Cancels the work the sign-in queued, so none of it runs on after this test.
            jobs.Work.cancelAll();
            LocalBackend.stop();
        }
    }

    /** A request to the backend as the seed user, with a token of its own (not the app's). */
    private static JsonObject asSeedUser(String method, String path, String json) throws IOException {
        OkHttpClient client = new OkHttpClient();
        // The password grant with the seed credentials gives a user token that is separate from
        // the app's own session.
        FormBody form = new FormBody.Builder().add("grant_type", "password")
                .add("username", LocalBackend.SEED_EMAIL).add("password", LocalBackend.SEED_PASSWORD).build();
        String token;
        try (okhttp3.Response response = client.newCall(new Request.Builder().url(LocalBackend.url() + "2/oauth2/token").post(form).build()).execute()) {
            token = JsonParser.parseString(response.body().string()).getAsJsonObject().get("access_token").getAsString();
        }
        // A null json gives a null body, which OkHttp requires for GET; it rejects a missing body
        // for POST and PATCH.
        Request request = new Request.Builder().url(LocalBackend.url() + path).header("Authorization", "Bearer " + token)
                .method(method, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (okhttp3.Response response = client.newCall(request).execute()) {
            // The body is parsed as a JSON object whatever the status code.
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private static Tracker tracker() {
        Object analytics = TrackerApplication.getInstance2().getAnalytics();
        try {
            // getDeclaredField searches only the runtime class, not its superclasses; any
            // reflective failure becomes an AssertionError that carries the cause.
            Field f = analytics.getClass().getDeclaredField("tracker");
            f.setAccessible(true);
            return (Tracker) f.get(analytics);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static List<TrackMe> queued() throws Exception {
        return tracker().getQueuedRequests();
    }

    private static TrackMe event(String action) throws Exception {
        for (TrackMe t : queued()) {
            // "e_a" is the event action parameter of a Matomo request; the first match wins.
            if (action.equals(t.get("e_a"))) {
                return t;
            }
        }
        return null;
    }
}
