/*
 * Robolectric test of background step counting through StepTrackerService. setUp grants the
 * activity recognition permission and adds a step counter sensor to the shadow sensor manager. The
 * test switches tracking on and hands the resulting service starts to a service controller through
 * relayServices. It sends counter readings with real pauses between them, switches tracking off
 * and relays again. It then polls the user's samples until one with steps arrives. tearDown
 * destroys the service, cancels queued WorkManager work and stops the backend.
 */
package jobs.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import androidx.work.WorkManager;

import backend.LocalBackend;
import jobs.SignedIn;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralnoto.tracker.legacy.track.StepTrackerService;

import java.time.Duration;
import java.time.Instant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * With background counting switched on, the step counter's readings over a few real seconds are
 * counted; when counting is switched off the steps since the first reading are saved as a background
 * walk over that span, which the app's sync uploads to the user's samples as a step sample.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundStepsTest {

    /**
     * Created at the first relayed start of the step service and reused for later starts; null if
     * no such start was ever asked for.
     */
    private ServiceController<StepTrackerService> service;
    /**
     * Increased before each start command, so the starts carry ids 1, 2, and so on.
     */
    private int startId;

    @Before
    public void setUp() {
        SignedIn.startBackend();
        SignedIn.signIn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Without this sensor getDefaultSensor would find no step counter for readings to come
        // from.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        // Work queued by the app, such as its sync, would otherwise stay queued after the test.
        WorkManager.getInstance(RuntimeEnvironment.getApplication()).cancelAllWork();
        LocalBackend.stop();
    }

    @Test
    public void stepsCountedOverASpanReachTheBackend() {
        Application app = RuntimeEnvironment.getApplication();
        StepTrackerService.setTrackingEnabled(app, true);
        // Switching tracking on should ask for a service start; relaying it is what creates the
        // service checked next.
        relayServices();
        assertNotNull("step service started", service);

        // The first reading is the baseline; later totals count from it.
        reading(5000);
        // Real sleeps make the readings span about 4 seconds of wall time.
        sleep(3000);
        reading(5012);
        sleep(1000);
        reading(5030);
        // Switching off ends the span; the relay below delivers that change to the running
        // service.
        StepTrackerService.setTrackingEnabled(app, false);
        relayServices();

        String samplesPath = SignedIn.mePath() + "/samples";
        JsonObject[] walk = new JsonObject[1];
        // On each poll the last sample with a steps field is kept; the wait allows up to 30.
        assertTrue("steps uploaded", SignedIn.waitFor(() -> {
            for (JsonElement e : SignedIn.call("GET", samplesPath, null).getAsJsonArray("data")) {
                if (e.getAsJsonObject().has("steps")) {
                    walk[0] = e.getAsJsonObject();
                }
            }
            return walk[0] != null;
        }, 30));
        // 5030 - 5000 = 30 steps since the first reading.
        assertEquals(30, walk[0].get("steps").getAsInt());
        long span = Duration.between(Instant.parse(walk[0].get("time").getAsString()),
                Instant.parse(walk[0].get("endTime").getAsString())).getSeconds();
        // The sleeps total 4 seconds, so the saved walk lasts at least 3 seconds, and less than 60
        // counts as the span of these readings.
        assertTrue(walk[0].toString(), span >= 3 && span < 60);
    }

    /** The step counter reports its total since boot. */
    private static void reading(float total) {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The event carries one value, the running total, stamped with the current monotonic time.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER))
                .setTimestamp(System.nanoTime())
                .setValues(new float[] {total})
                .build());
        SignedIn.idle(1);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception clears.
            Thread.currentThread().interrupt();
        }
    }

    /** Hands the service starts the app asked for to the step service, as the system would. */
    private void relayServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Drains the whole queue of started services; only starts of StepTrackerService are
        // handled, and the rest are dropped.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(StepTrackerService.class.getName())) {
                // A service is created only once; later starts go to the same instance, as on a
                // device while it runs.
                if (service == null) {
                    service = Robolectric.buildService(StepTrackerService.class, intent).create();
                }
                service.withIntent(intent).startCommand(0, ++startId);
            }
        }
        // Lets work the start commands posted run before the caller goes on.
        SignedIn.idle(1);
    }
}
