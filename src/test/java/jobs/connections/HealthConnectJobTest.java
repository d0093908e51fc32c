package jobs.connections;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.health.connect.client.testing.FakeHealthConnectClient;
import androidx.health.connect.client.testing.FakePermissionController;

import backend.LocalBackend;
import jobs.SignedIn;

import com.fenveria.connections.healthconnect.HealthConnectManager;
import com.fenveria.connections.healthconnect.HealthPermissions;
import com.galbevex.welloneapp.R;
import com.ralnoto.tracker.legacy.activities.ActivityWithArrowBack;
import com.ralnoto.tracker.legacy.activities.SettingsConnectionsActivity;

import java.time.Clock;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J52: from the connections list the user connects Health Connect (the app asks for Health
 * Connect's permissions, which the user grants): the screen offers to manage the connection and
 * the Health Connect sync is enabled; disconnecting turns it off. (The sync's uploads go through
 * the platform SDK client, which the app's login does not sign in: see the issue report.)
 */
@RunWith(RobolectricTestRunner.class)
public class HealthConnectJobTest {

    private final FakeHealthConnectClient healthConnect = new FakeHealthConnectClient(
            FakeHealthConnectClient.DEFAULT_PACKAGE_NAME, Clock.systemUTC(), new FakePermissionController(false));

    @Before
    public void setUp() {
        SignedIn.startBackend();
        SignedIn.signIn();
        HealthConnectManager.setClientFactory(context -> healthConnect);
    }

    @After
    public void tearDown() {
        HealthConnectManager.setClientFactory(null);
        LocalBackend.stop();
    }

    @Test
    public void connectingHealthConnectAsksForItsPermissionsAndDisconnectStopsIt() throws Exception {
        SettingsConnectionsActivity list = Robolectric.buildActivity(SettingsConnectionsActivity.class).setup().get();
        assertTrue(SignedIn.waitFor(() -> Screens.shows(list, "Health connect"), 60));
        Screens.click(list, "Health connect");
        Intent opened = shadowOf(list).getNextStartedActivity();
        ActivityWithArrowBack screen = Robolectric.buildActivity(ActivityWithArrowBack.class, opened).setup().get();
        TextView connect = screen.findViewById(R.id.connect_button);
        assertTrue(SignedIn.waitFor(() -> "Connect".contentEquals(connect.getText()), 10));

        screen.findViewById(R.id.connect_button).performClick();
        SignedIn.idle(1);
        // The screen launched Health Connect's permission request.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        while (request.getAction() == null || !request.getAction().contains("PERMISSION")) {
            request = shadowOf(screen).getNextStartedActivityForResult().intent;
        }
        // The app asked for Health Connect's permissions; the user grants them.
        ((FakePermissionController) healthConnect.getPermissionController())
                .grantPermissions(HealthPermissions.Companion.getRequiredReadPermissions());
        assertTrue(SignedIn.waitFor(() -> "Manage connection".contentEquals(connect.getText()), 10));
        assertTrue(app.healthsync.HealthConnectSync.INSTANCE.isSyncEnabled());

        screen.findViewById(R.id.disconnect_button).performClick();
        SignedIn.idle(1);
        assertFalse(app.healthsync.HealthConnectSync.INSTANCE.isSyncEnabled());
        assertTrue("Connect".contentEquals(connect.getText()));
    }
}
