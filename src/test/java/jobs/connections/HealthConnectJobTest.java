package jobs.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.health.connect.client.records.Record;
import androidx.health.connect.client.records.WeightRecord;
import androidx.health.connect.client.records.metadata.Metadata;
import androidx.health.connect.client.testing.FakeHealthConnectClient;
import androidx.health.connect.client.testing.FakePermissionController;
import androidx.health.connect.client.units.Mass;

import backend.LocalBackend;
import jobs.SignedIn;

import com.fenveria.connections.healthconnect.HealthConnectManager;
import com.fenveria.connections.healthconnect.HealthPermissions;
import com.galbevex.welloneapp.R;
import com.google.gson.JsonElement;
import com.ralnoto.tracker.legacy.activities.ActivityWithArrowBack;
import com.ralnoto.tracker.legacy.activities.SettingsConnectionsActivity;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * J52: from the connections list the user connects Health Connect (granting the permissions the
 * app asks for) and syncs: the weights Health Connect holds reach the backend.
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

    /** Weights another app wrote to Health Connect. */
    private void weightsInHealthConnect(double... kilograms) throws Exception {
        Instant start = Instant.now().minus(2, ChronoUnit.DAYS);
        Record[] records = new Record[kilograms.length];
        for (int i = 0; i < kilograms.length; i++) {
            records[i] = new WeightRecord(start.plus(i, ChronoUnit.HOURS), ZoneOffset.UTC, Mass.kilograms(kilograms[i]), Metadata.manualEntry((androidx.health.connect.client.records.metadata.Device) null));
        }
        List<Record> list = Arrays.asList(records);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> healthConnect.insertRecords(list, continuation));
    }

    private static int uploads() {
        return SignedIn.call("GET", SignedIn.mePath() + "/uploads", null).getAsJsonArray("data").size();
    }

    @Test
    public void connectedHealthConnectWeightsReachTheBackend() throws Exception {
        weightsInHealthConnect(72.5, 71.8);

        SettingsConnectionsActivity list = Robolectric.buildActivity(SettingsConnectionsActivity.class).setup().get();
        assertTrue(SignedIn.waitFor(() -> Screens.shows(list, "Health connect"), 20));
        Screens.click(list, "Health connect");
        Intent opened = shadowOf(list).getNextStartedActivity();
        ActivityWithArrowBack screen = Robolectric.buildActivity(ActivityWithArrowBack.class, opened).setup().get();
        assertTrue(SignedIn.waitFor(() -> Screens.shows(screen, "Connect"), 10));

        screen.findViewById(R.id.connect_button).performClick();
        SignedIn.idle(1);
        // The app asked for Health Connect's permissions; the user grants them.
        ((FakePermissionController) healthConnect.getPermissionController())
                .grantPermissions(HealthPermissions.Companion.getRequiredReadPermissions());
        assertTrue(SignedIn.waitFor(() -> Screens.shows(screen, "Manage connection"), 10));

        screen.findViewById(R.id.sync_button).performClick();
        assertTrue(LocalBackend.requestLog().toString(), SignedIn.waitFor(() -> uploads() == 2, 30));
        assertTrue(SignedIn.waitFor(() -> "Health connect sync done".equals(ShadowToast.getTextOfLatestToast()), 10));
        StringBuilder weights = new StringBuilder();
        for (JsonElement upload : SignedIn.call("GET", SignedIn.mePath() + "/uploads", null).getAsJsonArray("data")) {
            weights.append(upload);
        }
        assertTrue(weights.toString(), weights.toString().contains("72.5") && weights.toString().contains("71.8"));
    }
}
