/*
 * Checks that connecting Health Connect from the connections list asks for its permissions, syncs
 * each kind of record to the backend, and that disconnecting turns the sync off. A
 * FakeHealthConnectClient stands in for Health Connect: setUp installs it through
 * HealthConnectManager's client factory, so the app's code reads and is granted permissions
 * through it, while the test grants permissions, inserts records and stubs step totals on it
 * directly. After a sync the test reads the user's backend collections through values and compares
 * the sorted field values with the records inserted. tearDown stops the background sync and undoes
 * setUp in reverse order.
 */
package jobs.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.health.connect.client.aggregate.AggregationResult;
import androidx.health.connect.client.aggregate.AggregationResultGroupedByPeriod;
import androidx.health.connect.client.records.BloodGlucoseRecord;
import androidx.health.connect.client.records.BloodPressureRecord;
import androidx.health.connect.client.records.ExerciseSessionRecord;
import androidx.health.connect.client.records.HeartRateRecord;
import androidx.health.connect.client.records.Record;
import androidx.health.connect.client.records.RestingHeartRateRecord;
import androidx.health.connect.client.records.SleepSessionRecord;
import androidx.health.connect.client.records.StepsRecord;
import androidx.health.connect.client.records.WeightRecord;
import androidx.health.connect.client.records.metadata.Metadata;
import androidx.health.connect.client.testing.FakeHealthConnectClient;
import androidx.health.connect.client.testing.FakePermissionController;
import androidx.health.connect.client.testing.stubs.MutableStub;
import androidx.health.connect.client.units.BloodGlucose;
import androidx.health.connect.client.units.Mass;
import androidx.health.connect.client.units.Pressure;

import backend.LocalBackend;
import jobs.SignedIn;

import com.fenveria.connections.healthconnect.HealthConnectManager;
import com.fenveria.connections.healthconnect.HealthPermissions;
import com.galbevex.welloneapp.R;
import com.ralnoto.tracker.legacy.activities.ActivityWithArrowBack;
import com.ralnoto.tracker.legacy.activities.SettingsConnectionsActivity;

import com.google.gson.JsonElement;

import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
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
import org.robolectric.shadows.ShadowToast;

/**
 * From the connections list the user connects Health Connect (the app asks for Health
 * Connect's permissions, which the user grants): the screen offers to manage the connection and
 * the Health Connect sync is enabled; a sync now uploads the records of each kind that Health
 * Connect holds to the user's collections on the backend (heart rate and sleep samples, weights,
 * blood pressures, resting heart rates, blood work, moves, daily steps); disconnecting turns the
 * sync off.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthConnectJobTest {

    /**
     * A new fake per test instance keeps records and granted permissions from carrying over
     * between tests; it is built with a FakePermissionController given false.
     */
    private final FakeHealthConnectClient healthConnect = new FakeHealthConnectClient(
            FakeHealthConnectClient.DEFAULT_PACKAGE_NAME, Clock.systemUTC(), new FakePermissionController(false));

    @Before
    public void setUp() {
        // The key store is installed before the backend starts, and the SDK session is awaited
        // only after the sign-in.
        TestKeyStore.install();
        SignedIn.startBackend();
        SignedIn.signIn();
        TestKeyStore.awaitSdkSession();
        // From here on, any Health Connect client the app asks for is this fake.
        HealthConnectManager.setClientFactory(context -> healthConnect);
    }

    @After
    public void tearDown() {
        // The background sync stops first, while the factory and the backend it uses are still
        // there.
        app.healthsync.HealthConnectSync.INSTANCE.stopBackgroundSync();
        HealthConnectManager.setClientFactory(null);
        LocalBackend.stop();
        TestKeyStore.uninstall();
    }

    @Test
    public void connectingHealthConnectAsksForItsPermissionsSyncsItsRecordsAndDisconnectStopsIt() throws Exception {
        SettingsConnectionsActivity list = Robolectric.buildActivity(SettingsConnectionsActivity.class).setup().get();
        // The list loads its rows from the backend, so its Health connect row may appear only
        // after a while.
        assertTrue(SignedIn.waitFor(() -> Screens.shows(list, "Health connect"), 60));
        Screens.click(list, "Health connect");
        Intent opened = shadowOf(list).getNextStartedActivity();
        ActivityWithArrowBack screen = Robolectric.buildActivity(ActivityWithArrowBack.class, opened).setup().get();
        TextView connect = screen.findViewById(R.id.connect_button);
        // "Connect" is the screen's state before any permission is granted; it turns to "Manage
        // connection" once granted.
        assertTrue(SignedIn.waitFor(() -> "Connect".contentEquals(connect.getText()), 10));

        screen.findViewById(R.id.connect_button).performClick();
        SignedIn.idle(1);
        // The screen launched Health Connect's permission request.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Other activities may be started for a result before the permission request, so they are
        // skipped until an action containing "PERMISSION" shows up.
        while (request.getAction() == null || !request.getAction().contains("PERMISSION")) {
            request = shadowOf(screen).getNextStartedActivityForResult().intent;
        }
        // The app asked for Health Connect's permissions; the user grants them.
        ((FakePermissionController) healthConnect.getPermissionController())
                .grantPermissions(HealthPermissions.Companion.getRequiredReadPermissions());
        assertTrue(SignedIn.waitFor(() -> "Manage connection".contentEquals(connect.getText()), 10));
        // The granted permissions are enough to turn the sync on without a sync being run.
        assertTrue(app.healthsync.HealthConnectSync.INSTANCE.isSyncEnabled());

        // Another app writes a record of each kind Health Connect shares with the app after the
        // connection; the user syncs now.
        Instant at = Instant.now().plusMillis(500);
        // end is 500 ms after at, so interval records such as heart rate, exercise and sleep have
        // a length.
        Instant end = at.plusMillis(500);
        // The 1.5 s sleep lets now pass both at (now + 0.5 s) and end (now + 1 s), so the records
        // fall after the connection and before the sync.
        Thread.sleep(1500);
        List<Record> records = Arrays.asList(
                new HeartRateRecord(at, null, end, null, Arrays.asList(new HeartRateRecord.Sample(at, 71), new HeartRateRecord.Sample(end, 84)), Metadata.manualEntry()),
                new WeightRecord(at, null, Mass.kilograms(72.5), Metadata.manualEntry()),
                new BloodPressureRecord(at, null, Metadata.manualEntry(), Pressure.millimetersOfMercury(121), Pressure.millimetersOfMercury(79), 0, 0),
                new RestingHeartRateRecord(at, null, 58, Metadata.manualEntry()),
                new BloodGlucoseRecord(at, null, Metadata.manualEntry(), BloodGlucose.millimolesPerLiter(5.4), 0, 0, BloodGlucoseRecord.RELATION_TO_MEAL_FASTING),
                new ExerciseSessionRecord(at, null, end, null, Metadata.manualEntry(), ExerciseSessionRecord.EXERCISE_TYPE_BIKING),
                new SleepSessionRecord(at, null, end, null, Metadata.manualEntry(), null, null,
                        Collections.singletonList(new SleepSessionRecord.Stage(at, end, SleepSessionRecord.STAGE_TYPE_DEEP))));
        // insertRecords is a suspend function; runBlocking gives it its continuation (next) and
        // waits until the insert has finished.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, next) -> healthConnect.insertRecords(records, next));
        // The fake client does not aggregate: Health Connect's daily step total (today 4321) is given here.
        LocalDateTime today = LocalDate.now().atStartOfDay();
        // The stub ignores the requested period and always returns one day, today to tomorrow,
        // with a step total of 4321.
        healthConnect.getOverrides().setAggregateGroupByPeriod(new MutableStub<>(period -> Collections.singletonList(new AggregationResultGroupedByPeriod(
                new AggregationResult(Collections.singletonMap(StepsRecord.COUNT_TOTAL.getMetricKey(), 4321L), Collections.emptyMap(), Collections.emptySet()),
                today, today.plusDays(1), false))));
        screen.findViewById(R.id.sync_button).performClick();
        // The toast is the sign that the sync has finished; the records other than samples are
        // then expected to be stored.
        assertTrue(SignedIn.waitFor(() -> ShadowToast.showedToast("Health connect sync done"), 60));
        String me = SignedIn.mePath();
        // Samples are posted on their own (the sync does not wait for them).
        assertTrue(SignedIn.waitFor(() -> values(me + "/samples", "type").size() == 3, 20));
        // values sorts the strings, and "71" comes before "84".
        assertEquals(Arrays.asList("71", "84"), values(me + "/samples", "heartRate"));
        // The deep stage is uploaded with the state "asleep".
        assertEquals(Arrays.asList("asleep"), values(me + "/samples", "state"));
        assertEquals(Arrays.asList("72.5"), values(me + "/weights", "mass"));
        // 121 mmHg comes back as "121.0", while the resting rate of 58 comes back without a
        // decimal.
        assertEquals(Arrays.asList("121.0"), values(me + "/bloodpressures", "systolic"));
        assertEquals(Arrays.asList("58"), values(me + "/heartrates", "resting"));
        assertEquals(Arrays.asList("5.4"), values(me + "/bloodworks", "fbg"));
        // The biking exercise type is uploaded as the activity "cycling".
        assertEquals(Arrays.asList("cycling"), values(me + "/moves", "activity"));
        // The steps come from the stubbed daily total, not from a record inserted above.
        assertEquals(Arrays.asList("4321"), values(me + "/dailysamples", "steps"));

        screen.findViewById(R.id.disconnect_button).performClick();
        SignedIn.idle(1);
        assertFalse(app.healthsync.HealthConnectSync.INSTANCE.isSyncEnabled());
        // connect was looked up before the connect click, so this checks the same view returning
        // to its first label.
        assertTrue("Connect".contentEquals(connect.getText()));
    }

    /** The values of field that the collection's items hold, sorted. */
    private static List<String> values(String collection, String field) {
        // Items without the field are skipped, so a collection holding mixed kinds gives only the
        // values of that field.
        List<String> values = new ArrayList<>();
        for (JsonElement item : SignedIn.call("GET", collection, null).getAsJsonArray("data")) {
            if (item.getAsJsonObject().has(field)) {
                values.add(item.getAsJsonObject().get(field).getAsString());
            }
        }
        // The sort is by string, so "100" would come before "71"; every value compared here has
        // the same number of digits.
        Collections.sort(values);
        return values;
    }
}
