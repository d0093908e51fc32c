package jobs.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import backend.LocalBackend;
import jobs.SignedIn;

import com.galbevex.welloneapp.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralnoto.tracker.legacy.activities.ActivityWithArrowBack;
import com.ralnoto.tracker.legacy.activities.SettingsConnectionsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J51: the connections screen lists the catalog's tracker services; a service's screen refuses to
 * connect while its required field is empty, then connects it (the connection with its settings
 * reaches the backend and its authorisation starts).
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

    private static JsonObject service(String key, String name, String requiredField) {
        JsonObject service = new JsonObject();
        service.addProperty("key", key);
        service.addProperty("name", name);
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
        assertTrue(Screens.shows(list, "Health connect"));

        Screens.click(list, "Fitbit");
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityWithArrowBack.class.getName(), opened.getComponent().getClassName());
        ActivityWithArrowBack screen = Robolectric.buildActivity(ActivityWithArrowBack.class, opened).setup().get();
        assertTrue(Screens.texts(screen.getWindow().getDecorView()),
                SignedIn.waitFor(() -> Screens.shows(screen, "Fitbit tracker") && Screens.shows(screen, "Ok"), 20));

        // The required field is empty: nothing is sent.
        screen.findViewById(R.id.retryButton).performClick();
        SignedIn.idle(2);
        assertEquals(null, connectionOf("fitbit"));

        LinearLayout fields = screen.findViewById(R.id.footerRow);
        EditText deviceName = (EditText) fields.getChildAt(1);
        deviceName.setText("Versa 3");
        screen.findViewById(R.id.retryButton).performClick();
        assertTrue(SignedIn.waitFor(() -> connectionOf("fitbit") != null
                && "initiated".equals(connectionOf("fitbit").get("status").getAsString()), 20));
        assertEquals("Versa 3", connectionOf("fitbit").getAsJsonObject("settings").get("deviceName").getAsString());
    }
}
