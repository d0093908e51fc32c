/*
 * Runs the app under Robolectric against a local backend, opens the health SDK's connection screen
 * from the services list, and drives connect, sync and disconnect through its buttons. setUp
 * installs the in-memory key store provider before the backend starts and the user signs in, then
 * waits for the SDK to take the session; tearDown undoes these steps in roughly reverse order. The
 * test writes records through the SDK's resolver and checks the results by reading the backend's
 * weights and samples endpoints.
 */
package jobs.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.core.TrackerApplication;

import backend.LocalBackend;
import jobs.SignedIn;

import com.galbevex.welloneapp.R;
import com.google.gson.JsonElement;
import com.ralnoto.tracker.legacy.activities.ActivityWithArrowBack;
import com.ralnoto.tracker.legacy.activities.SettingsConnectionsActivity;
import com.samsung.android.sdk.healthdata.HealthData;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * From the services list's Samsung Health row (the direct service) the user connects Samsung
 * Health, which grants the app's data permissions: the periodic Samsung sync is scheduled; a sync
 * now uploads the weights and steps Samsung Health holds to the user's weights and samples on the
 * backend; disconnecting cancels the sync.
 */
@RunWith(RobolectricTestRunner.class)
public class SamsungHealthJobTest {

    /**
     * Unique work name under which the app enqueues its periodic sync; the WorkManager queries
     * below find the job only if this matches the app's name exactly.
     */
    private static final String WORK = "samsung_health_periodic_background_sync_unique_name";

    /** When the seed user joined (the backend's start): the sync reads nothing older. */
    private long joined;

    @Before
    public void setUp() {
        // The provider must be registered before sign-in, since the session handed to the SDK is
        // kept in storage whose master key comes from it.
        TestKeyStore.install();
        SignedIn.startBackend();
        // Taken between backend start and sign-in, so any weight stamped after this lies inside
        // the window the sync reads.
        joined = System.currentTimeMillis();
        SignedIn.signIn();
        TestKeyStore.awaitSdkSession();
    }

    @After
    public void tearDown() {
        // The periodic sync is stopped first, while the backend it talks to is still running.
        app.syvoza.HealthSyncFacade.INSTANCE.stopSync();
        LocalBackend.stop();
        TestKeyStore.uninstall();
    }

    @Test
    public void connectingSamsungHealthSyncsItsWeightsAndDisconnectCancelsTheSync() throws Exception {
        SettingsConnectionsActivity list = Robolectric.buildActivity(SettingsConnectionsActivity.class).setup().get();
        // The services list loads its rows in the background, so the test polls for the row, with
        // 60 as the waitFor limit, before clicking it.
        assertTrue(SignedIn.waitFor(() -> Screens.shows(list, "Samsung Health"), 60));
        Screens.click(list, "Samsung Health");
        // The row's click only starts an intent, which Robolectric records instead of launching,
        // so the connection screen is built by hand from that intent.
        Intent opened = shadowOf(list).getNextStartedActivity();
        ActivityWithArrowBack screen = Robolectric.buildActivity(ActivityWithArrowBack.class, opened).setup().get();
        TextView connect = screen.findViewById(R.id.connect_button);
        assertTrue(SignedIn.waitFor(() -> "Connect".contentEquals(connect.getText()), 10));

        // Samsung Health asks the user for the app's data permissions, which the user grants.
        connect.performClick();
        // The label switching to 'Manage connection' shows the permission grant was taken; only
        // then must the sync button be visible and exactly one periodic job be enqueued.
        assertTrue(SignedIn.waitFor(() -> "Manage connection".contentEquals(connect.getText()), 10));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sync_button).getVisibility());
        assertEquals(1, WorkManager.getInstance(TrackerApplication.getInstance2()).getWorkInfosForUniqueWork(WORK).get().size());

        // Samsung Health holds two weights another app measured since; the user syncs now.
        HealthDataResolver.InsertRequest insert = new HealthDataResolver.InsertRequest.Builder().setDataType("com.samsung.health.weight").build();
        long since = System.currentTimeMillis() - joined;
        // Places the two weights at one third and two thirds of the time since joining, so both
        // fall after the join and before now; with since = 9000 ms they are stamped joined + 3000
        // and joined + 6000.
        insert.addHealthData(Arrays.asList(weight(joined + since / 3, 81.5f), weight(joined + since * 2 / 3, 80.0f)));
        // Writes through the SDK's resolver as another app would, so the sync finds the records in
        // the store rather than in the app.
        new HealthDataResolver(new HealthDataStore(screen, null), null).insert(insert);
        // It counts the steps of a walk too (after the connection's first sync).
        HealthDataResolver.InsertRequest walk = new HealthDataResolver.InsertRequest.Builder().setDataType("com.samsung.health.step_count").build();
        HealthData steps = new HealthData();
        steps.setSourceDevice("watch-1");
        steps.putLong("start_time", System.currentTimeMillis());
        // Starts now, after the connection's first sync ran, with a one-millisecond span so the
        // record ends later than it starts.
        steps.putLong("end_time", System.currentTimeMillis() + 1);
        steps.putString("pkg_name", "com.sec.android.app.shealth");
        steps.putInt("count", 2500);
        walk.addHealthData(Collections.singletonList(steps));
        new HealthDataResolver(new HealthDataStore(screen, null), null).insert(walk);
        screen.findViewById(R.id.sync_button).performClick();
        String weights = SignedIn.mePath() + "/weights";
        // Waits for both uploads, then compares values; masses sorts ascending, which is why 80.0
        // comes before 81.5 though it was inserted second.
        assertTrue(SignedIn.waitFor(() -> masses(weights).size() == 2, 60));
        assertEquals(Arrays.asList(80.0, 81.5), masses(weights));
        String samples = SignedIn.mePath() + "/samples";
        // One sample row is expected for the single step record, and its steps field must carry
        // the count 2500 unchanged.
        assertTrue(SignedIn.waitFor(() -> SignedIn.call("GET", samples, null).getAsJsonArray("data").size() == 1, 20));
        assertEquals(2500, SignedIn.call("GET", samples, null).getAsJsonArray("data").get(0).getAsJsonObject().get("steps").getAsInt());

        screen.findViewById(R.id.disconnect_button).performClick();
        SignedIn.idle(1);
        assertTrue("Connect".contentEquals(connect.getText()));
        // A cancelled unique work stays queryable under its name; isFinished is true for cancelled
        // as well as succeeded or failed states, so this checks the sync no longer runs.
        WorkInfo sync = WorkManager.getInstance(TrackerApplication.getInstance2()).getWorkInfosForUniqueWork(WORK).get().get(0);
        assertTrue(sync.getState().isFinished());
    }

    /**
     * Builds a weight record with only a start time, the weight in kilograms and the package name;
     * 81.5f reads back exactly as the double 81.5, since it is representable in binary.
     */
    private static HealthData weight(long time, float kilograms) {
        HealthData data = new HealthData();
        data.putLong("start_time", time);
        data.putFloat("weight", kilograms);
        data.putString("pkg_name", "com.sec.android.app.shealth");
        return data;
    }

    /**
     * Fetches the user's weights once and returns their mass values sorted ascending; entries
     * without a mass field are skipped, so they do not count towards the size checks.
     */
    private static List<Double> masses(String weights) {
        List<Double> masses = new ArrayList<>();
        for (JsonElement item : SignedIn.call("GET", weights, null).getAsJsonArray("data")) {
            if (item.getAsJsonObject().has("mass")) {
                masses.add(item.getAsJsonObject().get("mass").getAsDouble());
            }
        }
        Collections.sort(masses);
        return masses;
    }
}
