/*
 * Seeds tracker services into the local backend's catalog, opens the connections list and a
 * service's screen under Robolectric, and checks results by reading the user's connections and the
 * backend's request log. The first test follows the connect path from an empty required field to a
 * filled one; the second creates, completes and pulls a connection through the API first, so the
 * screen opens on an already connected service. Each test starts a fresh backend and signed-in
 * user and stops the backend afterwards.
 */
package jobs.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import backend.LocalBackend;
import jobs.SignedIn;

import com.galbevex.welloneapp.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralnoto.tracker.legacy.activities.ActivityWithArrowBack;
import com.ralnoto.tracker.legacy.activities.SettingsConnectionsActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The connections screen lists the catalog's tracker services; a service's screen refuses to
 * connect while its required field is empty, then connects it (the connection with its settings
 * reaches the backend and its authorisation starts); a connected service's screen tells when its
 * data last arrived, and a sync has the service send its data again.
 */
@RunWith(RobolectricTestRunner.class)
public class WebTrackersJobTest {

    @Before
    public void setUp() {
        SignedIn.startBackend();
        SignedIn.signIn();
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    /**
     * Builds a catalog service entry; a non-null requiredField adds one mandatory text parameter
     * under that key, while null gives an empty parameters array, so the service has no fields to
     * fill.
     */
    private static JsonObject service(String key, String name, String requiredField) {
        JsonObject service = new JsonObject();
        service.addProperty("key", key);
        service.addProperty("name", name);
        // The screen shows this description, which is why the test waits for the name followed by
        // ' tracker'.
        service.addProperty("description", name + " tracker");
        service.addProperty("category", "tracker");
        JsonArray parameters = new JsonArray();
        if (requiredField != null) {
            JsonObject parameter = new JsonObject();
            parameter.addProperty("key", requiredField);
            parameter.addProperty("name", "Device name");
            parameter.addProperty("type", "text");
            parameter.addProperty("mandatory", true);
            parameters.add(parameter);
        }
        service.add("parameters", parameters);
        return service;
    }

    /**
     * Issues a fresh GET on every call and returns the first connection whose service key matches,
     * or null if none does; callers poll with it, so each call sees the backend's latest state.
     */
    private static JsonObject connectionOf(String serviceKey) {
        for (JsonElement item : SignedIn.call("GET", SignedIn.mePath() + "/connections", null).getAsJsonArray("data")) {
            if (serviceKey.equals(item.getAsJsonObject().get("service").getAsString())) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void connectsATrackerServiceWithItsRequiredSetting() {
        SignedIn.call("POST", "/2/catalog/catservices", service("fitbit", "Fitbit", "deviceName"));
        SignedIn.call("POST", "/2/catalog/catservices", service("garmin", "Garmin", null));

        SettingsConnectionsActivity list = Robolectric.buildActivity(SettingsConnectionsActivity.class).setup().get();
        assertTrue(Screens.texts(list.getWindow().getDecorView()),
                SignedIn.waitFor(() -> Screens.shows(list, "Fitbit") && Screens.shows(list, "Garmin"), 60));
        // Checked alongside the catalog services, so the list still shows this row when catalog
        // services are present.
        assertTrue(Screens.shows(list, "Health connect"));

        Screens.click(list, "Fitbit");
        Intent opened = shadowOf(list).getNextStartedActivity();
        // The service's screen is hosted by ActivityWithArrowBack, built next from the same intent
        // with its extras.
        assertEquals(ActivityWithArrowBack.class.getName(), opened.getComponent().getClassName());
        ActivityWithArrowBack screen = Robolectric.buildActivity(ActivityWithArrowBack.class, opened).setup().get();
        assertTrue(Screens.texts(screen.getWindow().getDecorView()),
                SignedIn.waitFor(() -> Screens.shows(screen, "Fitbit tracker") && Screens.shows(screen, "Ok"), 20));

        // The required field is empty: nothing is sent.
        screen.findViewById(R.id.retryButton).performClick();
        // Idles briefly and then expects no connection; a request sent despite the empty field
        // would show up here.
        SignedIn.idle(2);
        assertEquals(null, connectionOf("fitbit"));

        LinearLayout fields = screen.findViewById(R.id.footerRow);
        // The cast relies on the footer row's second child being an EditText.
        EditText deviceName = (EditText) fields.getChildAt(1);
        deviceName.setText("Versa 3");
        screen.findViewById(R.id.retryButton).performClick();
        // Status 'initiated' means the connection was created and its authorisation started, not
        // yet completed.
        assertTrue(SignedIn.waitFor(() -> connectionOf("fitbit") != null
                && "initiated".equals(connectionOf("fitbit").get("status").getAsString()), 20));
        // The field's text is stored under the parameter's key, deviceName, in the connection's
        // settings.
        assertEquals("Versa 3", connectionOf("fitbit").getAsJsonObject("settings").get("deviceName").getAsString());
    }

    @Test
    public void connectedTrackerShowsWhenItsDataLastArrivedAndSyncsAgain() throws Exception {
        SignedIn.call("POST", "/2/catalog/catservices", service("garmin", "Garmin", null));
        // The user connected Garmin on its partner page before; Garmin has sent data since.
        JsonObject created = new JsonObject();
        created.addProperty("service", "garmin");
        created.addProperty("valid", true);
        // The POST returns the new connection's id, from which the connection's path is built for
        // the complete and pull calls and for the log match.
        String garmin = SignedIn.mePath() + "/connections/" + SignedIn.call("POST", SignedIn.mePath() + "/connections", created).get("id").getAsString();
        SignedIn.call("POST", garmin + "/complete", new JsonObject());
        // The pull reply's transmissionTime, a UTC timestamp ending in Z, is the time the screen
        // must show.
        String received = SignedIn.call("POST", garmin + "/pull", new JsonObject()).get("transmissionTime").getAsString();

        SettingsConnectionsActivity list = Robolectric.buildActivity(SettingsConnectionsActivity.class).setup().get();
        assertTrue(SignedIn.waitFor(() -> Screens.shows(list, "Garmin"), 60));
        Screens.click(list, "Garmin");
        ActivityWithArrowBack screen = Robolectric.buildActivity(ActivityWithArrowBack.class, shadowOf(list).getNextStartedActivity()).setup().get();
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Parses the UTC string and formats it in the default zone and locale without seconds; in
        // a UTC default zone 13:05:42Z shows as 13:05, so the minute must match.
        String shown = "Last data received: " + new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(utc.parse(received));
        TextView caption = screen.findViewById(R.id.captionText);
        // contentEquals compares the view's CharSequence as text, so styled text still matches the
        // plain string.
        assertTrue(Screens.texts(screen.getWindow().getDecorView()), SignedIn.waitFor(() -> shown.contentEquals(caption.getText()), 20));

        // Sync now: the service is asked to send its data again.
        screen.findViewById(R.id.helpButton).performClick();
        // Exactly two pulls on this connection: the one from setup and the one the sync button
        // sends; the trailing space ends the path, so longer paths starting the same way are not
        // counted.
        assertTrue(SignedIn.waitFor(() -> LocalBackend.requestLog().stream().filter(r -> r.startsWith("POST " + garmin + "/pull ")).count() == 2, 20));
        // The toast names the service, so its text includes the catalog name given in service().
        assertTrue(SignedIn.waitFor(() -> ShadowToast.showedToast("Syncing with Garmin..."), 10));
    }
}
