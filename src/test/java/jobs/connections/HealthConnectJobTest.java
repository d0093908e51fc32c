package jobs.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.health.connect.client.records.HeartRateRecord;
import androidx.health.connect.client.records.metadata.Metadata;
import androidx.health.connect.client.testing.FakeHealthConnectClient;
import androidx.health.connect.client.testing.FakePermissionController;

import backend.LocalBackend;
import jobs.SignedIn;

import com.fenveria.connections.healthconnect.HealthConnectManager;
import com.fenveria.connections.healthconnect.HealthPermissions;
import com.galbevex.welloneapp.R;
import com.ralnoto.tracker.legacy.activities.ActivityWithArrowBack;
import com.ralnoto.tracker.legacy.activities.SettingsConnectionsActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.time.Clock;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J52: from the connections list the user connects Health Connect (the app asks for Health
 * Connect's permissions, which the user grants): the screen offers to manage the connection and
 * the Health Connect sync is enabled; a sync now uploads the heart rate that Health Connect holds
 * to the user's samples on the backend; disconnecting turns the sync off.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthConnectJobTest {

    private final FakeHealthConnectClient healthConnect = new FakeHealthConnectClient(
            FakeHealthConnectClient.DEFAULT_PACKAGE_NAME, Clock.systemUTC(), new FakePermissionController(false));

    @Before
    public void setUp() {
        TestKeyStore.install();
        SignedIn.startBackend();
        SignedIn.signIn();
        TestKeyStore.awaitSdkSession();
        HealthConnectManager.setClientFactory(context -> healthConnect);
    }

    @After
    public void tearDown() {
        app.healthsync.HealthConnectSync.INSTANCE.stopBackgroundSync();
        HealthConnectManager.setClientFactory(null);
        LocalBackend.stop();
        TestKeyStore.uninstall();
    }

    @Test
    public void connectingHealthConnectAsksForItsPermissionsSyncsItsRecordsAndDisconnectStopsIt() throws Exception {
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

        // Health Connect takes two heart-rate readings after the connection; the user syncs now.
        Instant since = Instant.now();
        Thread.sleep(1500);
        HeartRateRecord heartRate = new HeartRateRecord(since.plusMillis(500), null, since.plusMillis(1000), null,
                Arrays.asList(new HeartRateRecord.Sample(since.plusMillis(500), 71), new HeartRateRecord.Sample(since.plusMillis(1000), 84)),
                Metadata.manualEntry());
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, next) -> healthConnect.insertRecords(Collections.singletonList(heartRate), next));
        screen.findViewById(R.id.sync_button).performClick();
        String samples = SignedIn.mePath() + "/samples";
        assertTrue(SignedIn.waitFor(() -> heartRates(samples).size() == 2, 60));
        assertEquals(Arrays.asList(71, 84), heartRates(samples));

        screen.findViewById(R.id.disconnect_button).performClick();
        SignedIn.idle(1);
        assertFalse(app.healthsync.HealthConnectSync.INSTANCE.isSyncEnabled());
        assertTrue("Connect".contentEquals(connect.getText()));
    }

    private static List<Integer> heartRates(String samples) {
        List<Integer> rates = new ArrayList<>();
        JsonArray items = SignedIn.call("GET", samples, null).getAsJsonArray("data");
        for (JsonElement item : items) {
            if (item.getAsJsonObject().has("heartRate")) {
                rates.add(item.getAsJsonObject().get("heartRate").getAsInt());
            }
        }
        Collections.sort(rates);
        return rates;
    }
}
