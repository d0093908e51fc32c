/*
 * Tracks a workout end to end under Robolectric against a local backend. The track screen's start
 * button opens the cockpit, simulated GPS fixes feed the TrackService, and the save dialog ends
 * the workout so it is uploaded. Robolectric does not run started services by itself, so
 * relayServices hands every recorded TrackService start to one ServiceController kept in the
 * service field, which tearDown destroys. Fixes are spaced with real sleeps. The second test swaps
 * the static map factory in MapProvider for a proxy whose map records camera moves, and checks
 * that none happen after the cockpit is destroyed.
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
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.core.ResourceIds2;
import app.map.MapFactory;
import app.map3.MapProvider;
import app.map4.ChallengeBoundsListener;
import app.map4.MapReadyCallback;
import app.core.TrackerApplication;
import app.sync.CatalogActivitySync;

import backend.LocalBackend;
import jobs.SignedIn;

import com.galbevex.welloneapp.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralnoto.tracker.legacy.activities.TrackOverviewActivity;
import com.ralnoto.tracker.legacy.activities.WorkoutCockpitActivity;
import com.ralnoto.tracker.legacy.fragments.ActiveWorkoutFragment;
import com.ralnoto.tracker.legacy.model.db.Workout;
import com.ralnoto.tracker.legacy.track.TrackService;

import com.activeandroid.query.Select;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import ui.base.BaseCardView;

/**
 * A workout tracked from the track screen (start, GPS fixes, pause and resume, stop and save)
 * is uploaded as the user's move; the backend sets its distance from the posted location samples
 * and its duration from the segments, and the local workout keeps the distance the user tracked.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackWorkoutTest {

    /**
     * Created on the first relayed TrackService intent and reused afterwards, so every start
     * command reaches the same service instance.
     */
    private ServiceController<TrackService> service;
    /**
     * Incremented before each start command, so the first start id is 1.
     */
    private int startId;

    @Before
    public void setUp() {
        SignedIn.startBackend();
        SignedIn.signIn();
        new CatalogActivitySync(true).sync().toList().blockingGet();
        TrackerApplication.getInstance2().getSettings().setLastWorkoutActivity("running");
        // Fine and coarse location are granted before any screen opens.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        // service stays null in a test that never relays a TrackService start.
        if (service != null) {
            service.destroy();
        }
        LocalBackend.stop();
    }

    @Test
    public void trackedWorkoutIsUploadedWithItsDistance() {
        TrackOverviewActivity overview = Robolectric.buildActivity(TrackOverviewActivity.class).setup().get();
        SignedIn.idle(1);
        Button start = overview.findViewById(R.id.btn_track_workout);
        // The label must read Start workout, so no workout is in progress yet.
        assertEquals("Start workout", start.getText().toString());
        start.performClick();
        SignedIn.idle(1);
        Intent cockpitIntent = shadowOf(overview).getNextStartedActivity();
        assertNotNull("cockpit opens", cockpitIntent);
        WorkoutCockpitActivity cockpit = Robolectric.buildActivity(WorkoutCockpitActivity.class, cockpitIntent).setup().get();
        // The cockpit's start request reaches the service only through this relay;
        // TrackService.isRunning is checked after it.
        relayServices();
        assertTrue("tracking", TrackService.isRunning());

        // Five fixes, i = 0 to 4, one second apart, form the first segment.
        for (int i = 0; i < 5; i++) {
            fix(i);
        }
        // The same pause_button pauses here and resumes below. Each press is relayed so the
        // service sees it.
        cockpit.findViewById(ResourceIds2.pause_button).performClick();
        relayServices();
        // This 3 s pause is the gap the duration check below expects to be left out.
        sleep(3000);
        cockpit.findViewById(ResourceIds2.pause_button).performClick();
        relayServices();
        // The second segment continues north from i = 5. The 11.1 m jump across the pause is not
        // counted.
        for (int i = 5; i < 10; i++) {
            fix(i);
        }
        cockpit.findViewById(ResourceIds2.track_button).performClick();
        relayServices();
        // Two segments of five fixes: 8 steps of 11.1 m (the pause is no distance).
        double tracked = ((Workout) new Select().from(Workout.class).executeSingle()).getDistance();
        // 8 × 11.1 m = 88.8 m, accepted as 89 within 1 m.
        assertEquals(89, tracked, 1);

        ActiveWorkoutFragment active = null;
        // If several ActiveWorkoutFragments were present, the last one found would be kept; the
        // save dialog sits in its child fragment manager.
        for (Fragment f : cockpit.getSupportFragmentManager().getFragments()) {
            if (f instanceof ActiveWorkoutFragment) {
                active = (ActiveWorkoutFragment) f;
            }
        }
        assertNotNull(active);
        DialogFragment save = (DialogFragment) active.getChildFragmentManager().findFragmentByTag("SaveWorkoutDialogFragment");
        assertNotNull("save dialog", save);
        save.getDialog().findViewById(ResourceIds2.saveButton).performClick();
        relayServices();

        String movesPath = SignedIn.mePath() + "/moves";
        JsonObject[] uploaded = new JsonObject[1];
        // Each poll first relays any service starts queued since the last one, then takes the
        // first move that has both endTime and distance.
        boolean done = SignedIn.waitFor(() -> {
            relayServices();
            for (JsonElement e : SignedIn.call("GET", movesPath, null).getAsJsonArray("data")) {
                JsonObject move = e.getAsJsonObject();
                if (move.has("endTime") && move.has("distance")) {
                    uploaded[0] = move;
                    return true;
                }
            }
            return false;
        }, 30);
        assertTrue("move uploaded with a distance: " + SignedIn.call("GET", movesPath, null), done);
        // The backend's distance, computed from the posted samples, must match the locally tracked
        // distance within 1 m.
        assertEquals(tracked, uploaded[0].get("distance").getAsDouble(), 1);
        assertEquals("running", uploaded[0].get("activity").getAsString());
        // The duration leaves out the pause.
        long span = java.time.Duration.between(java.time.Instant.parse(uploaded[0].get("time").getAsString()),
                java.time.Instant.parse(uploaded[0].get("endTime").getAsString())).getSeconds();
        double duration = uploaded[0].get("duration").getAsDouble();
        // Ten one-second fixes plus the 3 s pause make the span from time to endTime longer than
        // the moving time. The duration must be at least 8 s, the two four-interval segments, and
        // at least 2 s shorter than the span.
        assertTrue(uploaded[0].toString(), duration >= 8 && duration <= span - 2);

        Workout[] local = new Workout[1];
        // Polls the local database for the workout whose id column holds the uploaded move's id;
        // the array slot carries the result out of the lambda.
        assertTrue("local workout linked to the move", SignedIn.waitFor(() -> (local[0] = new Select().from(Workout.class)
                .where("FenveriaId = ?", uploaded[0].get("id").getAsString()).executeSingle()) != null, 10));
        assertEquals(tracked, local[0].getDistance(), 1);
    }

    /** Once the cockpit is closed, a GPS fix no longer moves the camera of its header's map. */
    @Test
    public void closedCockpitNoLongerFollowsTheLocation() throws Exception {
        List<String> moved = new ArrayList<>();
        // The proxied map records only animateCameraWithCallback calls and returns null from every
        // method.
        ChallengeBoundsListener map = (ChallengeBoundsListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ChallengeBoundsListener.class}, (o, m, a) -> {
                    if (m.getName().equals("animateCameraWithCallback")) {
                        moved.add(m.getName());
                    }
                    return null;
                });
        Field field = MapProvider.class.getDeclaredField("mapWrapper");
        field.setAccessible(true);
        Object maps = field.get(null);
        // mapView calls get a MapCard wrapping the recording map, and every other call is
        // forwarded to the saved factory.
        field.set(null, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {MapFactory.class}, (f, m, a) ->
                m.getName().equals("mapView") ? new MapCard((Context) a[0], map) : m.invoke(maps, a)));
        try {
            // The cockpit is started directly with the START_WORKOUT_INTENT action rather than
            // through the track screen.
            Intent start = new Intent("START_WORKOUT_INTENT", null, RuntimeEnvironment.getApplication(), WorkoutCockpitActivity.class);
            ActivityController<WorkoutCockpitActivity> cockpit = Robolectric.buildActivity(WorkoutCockpitActivity.class, start).setup();
            relayServices();
            // The cockpit goes through pause, stop and destroy before the fix, so the fix arrives
            // only after it is destroyed.
            cockpit.pause().stop().destroy();
            fix(0);
            assertEquals(new ArrayList<String>(), moved);
        } finally {
            // Restoring the saved factory keeps the static swap from reaching later tests in the
            // same run.
            field.set(null, maps);
        }
    }

    /** A map card that hands the given map to whoever asks for it. */
    private static class MapCard extends BaseCardView {
        private final ChallengeBoundsListener map;

        MapCard(Context context, ChallengeBoundsListener map) {
            super(context, null, 0, 0);
            this.map = map;
        }

        /**
         * Calls back at once with the recording map, so whoever waits for the map gets it
         * synchronously.
         */
        @Override public void setCallback(MapReadyCallback callback) {
            callback.onMapReady(map);
        }

        /**
         * The remaining lifecycle overrides do nothing, because the card only serves the map.
         */
        @Override public void onRestoreState(Bundle savedInstanceState) {}

        @Override public void onHide() {}

        @Override public void onShow() {}

        @Override public void onDestroy() {}

        @Override public void onRefresh() {}

        @Override public void onSaveState(Bundle outInstanceState) {}
    }

    /** A GPS fix 11.1 m north of the one before, one second later. */
    private static void fix(int i) {
        // Sleeping first spaces consecutive fixes one wall-clock second apart.
        sleep(1000);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // 0.0001° of latitude is about 11.1 m (one degree is about 111 km), so fix i lies i × 11.1
        // m north of 52.5°.
        location.setLatitude(52.5 + i * 0.0001);
        location.setLongitude(13.4);
        location.setAccuracy(5);
        location.setSpeed(3);
        location.setTime(System.currentTimeMillis());
        // Both the wall-clock time and the elapsed-realtime nanos come from the current clocks, so
        // each fix carries present timestamps.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        SignedIn.idle(1);
    }

    /** Workout times are wall-clock times: the track takes real seconds. */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of discarding it.
            Thread.currentThread().interrupt();
        }
    }

    /** Hands the service starts the app asked for to the track service, as the system would. */
    private void relayServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Drains every queued service start; intents for any other service are read and dropped.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(TrackService.class.getName())) {
                if (service == null) {
                    // create() runs only once, and later intents arrive as further start commands
                    // on that same service.
                    service = Robolectric.buildService(TrackService.class, intent).create();
                }
                service.withIntent(intent).startCommand(0, ++startId);
            }
        }
        // Idles after draining so the work started by these commands can run.
        SignedIn.idle(1);
    }
}
