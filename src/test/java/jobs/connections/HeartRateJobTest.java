/*
 * Starts a workout from the cockpit, feeds heart-rate readings through Robolectric's Bluetooth
 * shadows and checks where they end up. The first test builds the TrackService the cockpit
 * started, connects the app's GATT sensor to a shadow device, and fires characteristic-change
 * callbacks. It then checks the chart point count, the rows stored for the current workout, and
 * the value and unit in the header. The second test calls the header's updateHeartrate directly
 * and finds the unit view from the value view's resource name.
 */
package jobs.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.widget.TextView;

import app.core.TrackerApplication;

import backend.LocalBackend;
import jobs.SignedIn;

import com.activeandroid.query.Select;
import com.galbevex.welloneapp.R;
import com.ralnoto.tracker.legacy.activities.WorkoutCockpitActivity;
import com.ralnoto.tracker.legacy.fragments.ActiveWorkoutFragment;
import com.ralnoto.tracker.legacy.fragments.TrackHeaderFragment;
import com.ralnoto.tracker.legacy.fragments.WorkoutChartsFragment;
import com.ralnoto.tracker.legacy.model.db.HeartrateTimeseries;
import com.ralnoto.tracker.legacy.track.TrackService;
import com.ralnoto.tracker.legacy.view.ChartType;

import heartrate.ConnectionManager;
import heartrate.DeviceConnection;

import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * During a workout started from the cockpit, the readings of a Bluetooth LE chest strap are
 * stored with the workout and shown: the cockpit header shows the last heart rate and the chart
 * gets a point per reading.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartRateJobTest {

    /**
     * The characteristic UUID the notifications are sent with; each reading in the test arrives
     * under it.
     */
    private static final UUID HEART_RATE_MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");

    @Before
    public void setUp() {
        SignedIn.startBackend();
        SignedIn.signIn();
    }

    /**
     * Only the first test builds the service, so tearDown destroys it only when it is set.
     */
    private org.robolectric.android.controller.ServiceController<TrackService> trackService;

    @After
    public void tearDown() {
        if (trackService != null) {
            trackService.destroy();
        }
        LocalBackend.stop();
    }

    @Test
    public void strapReadingsAreStoredAndShownOnTheCockpit() {
        TrackerApplication app = TrackerApplication.getInstance2();
        // The START_WORKOUT_INTENT action makes the cockpit start a workout, which starts
        // TrackService.
        Intent start = new Intent("START_WORKOUT_INTENT", null, app, WorkoutCockpitActivity.class);
        WorkoutCockpitActivity cockpit = Robolectric.buildActivity(WorkoutCockpitActivity.class, start).setup().get();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(TrackService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records that the service was started, so the test builds it from that
        // intent and runs its start command itself.
        trackService = Robolectric.buildService(TrackService.class, service).create().startCommand(0, 1);
        SignedIn.idle(1);
        // The service records the workout it opened in the settings, and -1 stands for no workout.
        long workoutId = app.getSettings().getCurrentWorkoutId();
        assertTrue(workoutId != -1L);

        // The strap (a heart-rate GATT server) connects and notifies two measurements; each reading
        // is drawn before the next arrives.
        ActiveWorkoutFragment workout = cockpit.createFragment();
        WorkoutChartsFragment charts = (WorkoutChartsFragment) workout.getChildFragmentManager()
                .findFragmentByTag(WorkoutChartsFragment.class.getSimpleName());
        BluetoothDevice strap = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:22:D0:12:34:56");
        DeviceConnection sensor = ConnectionManager.getInstance().getGattSensor();
        sensor.connect2(strap);
        // The sensor's connect registered a GATT client on the shadow device; the callbacks below
        // go through that first one.
        BluetoothGatt gatt = shadowOf(strap).getBluetoothGatts().get(0);
        int[] readings = {92, 118};
        for (int i = 0; i < readings.length; i++) {
            BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(HEART_RATE_MEASUREMENT, 0, 0);
            // In the heart-rate measurement format a flags byte of 0 means the next byte is the
            // rate as an unsigned 8-bit value, so {0, 118} reads as 118 bpm.
            measurement.setValue(new byte[] {0, (byte) readings[i]});
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, measurement);
            // drawn copies i + 1 into a final variable for the lambda: one point after 92, two
            // after 118.
            int drawn = i + 1;
            assertTrue(SignedIn.waitFor(() -> charts.countData(ChartType.HEART_RATE) == drawn, 10));
        }

        // Stored rows are filtered by the workout the service opened, so readings from any other
        // workout are not counted.
        List<HeartrateTimeseries> stored = new Select().from(HeartrateTimeseries.class).where("Workout = ?", workoutId).execute();
        assertEquals(2, stored.size());
        // The second row holding 118 shows the rows come back in the order the readings arrived.
        assertEquals(118, stored.get(1).getBPM());

        TextView header = workout.getHeaderFragment().getView().findViewById(R.id.heartrate_value);
        assertTrue(Screens.texts(cockpit.getWindow().getDecorView()),
                SignedIn.waitFor(() -> Screens.shows(cockpit, "118"), 10));
        // the header reads the beats per minute: the number, and bpm as its unit
        assertEquals("118", Screens.find(Screens.layout(cockpit), "118").getText().toString());
        assertTrue(Screens.texts(cockpit.getWindow().getDecorView()).contains("[bpm]"));
        SignedIn.idle(1);
        // After idling the count is still 2, so redrawing the header adds no chart points.
        assertEquals(2, charts.countData(ChartType.HEART_RATE));
        assertTrue(header != null);
    }

    @Test
    public void heartRateUnitSitsBesideItsValue() {
        TrackerApplication app = TrackerApplication.getInstance2();
        Intent start = new Intent("START_WORKOUT_INTENT", null, app, WorkoutCockpitActivity.class);
        WorkoutCockpitActivity cockpit = Robolectric.buildActivity(WorkoutCockpitActivity.class, start).setup().get();
        SignedIn.idle(1);
        TrackHeaderFragment header = cockpit.createFragment().getHeaderFragment();
        header.updateHeartrate(118);

        // The unit view of the slot that shows the reading (speed_value beside speed_unit, ...).
        TextView value = Screens.find(Screens.layout(cockpit), "118");
        // The unit's id name is taken from the value's id name; for example heartrate_value would
        // become heartrate_unit.
        String unitName = app.getResources().getResourceEntryName(value.getId()).replace("_value", "_unit");
        // getIdentifier returns 0 for an unknown name, so a slot without a matching unit view
        // gives a null unit and the check below fails.
        TextView unit = header.getView().findViewById(app.getResources().getIdentifier(unitName, "id", app.getPackageName()));
        assertEquals("bpm", unit.getText().toString());
    }
}
