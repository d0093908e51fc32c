/*
 * Robolectric tests of the workout details, splits and route map screens, run against the local
 * backend that setUp starts and signs in to and tearDown stops. Each screen test first syncs the
 * catalog's activities. It then either saves a workout through Workout.save or posts a move, with
 * location samples where a route is needed, to the signed-in user's collections. It builds the
 * screen from the intent that would start it and waits through SignedIn.waitFor until the expected
 * texts appear. The map tests swap the static map provider with useMaps, stub parts of the factory
 * with dynamic proxies that record icons, marker positions or camera moves, and put the previous
 * provider back in a finally block.
 */
package jobs.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Parcel;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ResourceIds;
import app.map.GoogleMapFactory;
import app.map.MapFactory;
import app.map4.ChallengeBoundsListener;
import app.map4.ProjectionWrapper;
import app.map3.MapProvider;
import app.core.ResourceIds2;
import app.core.TrackerApplication;
import app.sync.CatalogActivitySync;

import backend.LocalBackend;
import jobs.SignedIn;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galbevex.welloneapp.R;
import com.fenveria.mapwrapper.api.model.LatLng;
import com.ralnoto.tracker.legacy.model.beans.Bounds;
import com.ralnoto.tracker.legacy.model.db.Trackpoints;
import com.ralnoto.tracker.legacy.utils.MapRouteRenderer;
import com.ralnoto.tracker.legacy.utils.TrackpointUtils;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.activities.SaveWorkoutShowDetailsActivity;
import com.ralnoto.tracker.legacy.activities.SplitsActivity;
import com.ralnoto.tracker.legacy.activities.SplitsMapActivity;
import com.ralnoto.tracker.legacy.activities.WorkoutDetailsActivity;
import com.ralnoto.tracker.legacy.model.db.Workout;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import map.CameraUpdateFactoryImpl;
import map.EmptyGoogleMap;
import map.api.IconConverter;
import map.api.MarkerOptionsApi;
import map.overlay.BitmapDescriptorWrapper;
import mapbuilder.BitmapDescriptorMapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A saved workout's details screen lists the rows of its activity's metrics with the workout's values;
 * the details screen of a move lays out each of its rows; a move with a route leads to its splits and route map.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkoutDetailsTest {

    @Before
    public void setUp() {
        // The backend is started before signing in; tearDown stops it after each test.
        SignedIn.startBackend();
        SignedIn.signIn();
    }

    @After
    public void tearDown() {
        // Stops the backend that setUp started, so the next test's setUp starts it again.
        LocalBackend.stop();
    }

    @Test
    public void savedWorkoutDetailsShowItsValues() {
        // A route activity in the catalog, synced into the app as at start-up.
        new CatalogActivitySync(true).sync().toList().blockingGet();
        TrackerApplication.getInstance2().getSettings().setLastWorkoutActivity("running");

        // Built with the values the screen should list, though only the heart rate of 131 and the
        // distance row's label are checked below.
        Workout workout = new Workout.Builder().activity("running").type("workout").acquisition("tracked")
                .distance(4200d).duration(3000d).averageHeartRate(131).energy(900d).synced(true).build();
        workout.save();

        // The screen is given the saved workout's id as a long extra under workout_id_bundle_key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveWorkoutShowDetailsActivity.class)
                .putExtra("workout_id_bundle_key", workout.getId().longValue());
        SaveWorkoutShowDetailsActivity screen =
                Robolectric.buildActivity(SaveWorkoutShowDetailsActivity.class, intent).setup().get();
        RecyclerView details = screen.findViewById(ResourceIds2.rv_workout_details);
        // The row is matched by exact text: the value 131, one space, then the heart-rate unit
        // resource.
        String heartRate = "131 " + screen.getString(ResourceIds.heart_rate_unit);
        String distance = screen.getString(ResourceIds.distance);
        // Rows can bind after setup returns, so texts is read again on every check until both
        // strings appear or waitFor gives up at its limit of 10; a timeout shows up as false, not
        // as an exception.
        boolean shown = SignedIn.waitFor(() -> texts(details).contains(heartRate) && texts(details).contains(distance), 10);
        assertTrue("rows shown: " + texts(details), shown);
    }

    @Test
    public void detailsScreenLaysOutEveryRowOfTheMove() {
        // blockingGet waits for the sync to finish before the move is posted.
        new CatalogActivitySync(true).sync().toList().blockingGet();
        JsonObject move = new JsonObject();
        move.addProperty("type", "workout");
        move.addProperty("activity", "running");
        // With distance and duration given, completeMove changes neither, and manual acquisition
        // keeps the backend from attaching samples, so this move has no route.
        move.addProperty("acquisition", "manual");
        move.addProperty("time", "2026-12-15T08:00:00Z");
        move.addProperty("endTime", "2026-12-15T08:50:00Z");
        move.addProperty("duration", 3000);
        move.addProperty("distance", 4200);
        move.addProperty("heartRate", 131);
        // The backend answers the POST with the created move, and its id is what the details
        // screen loads.
        String id = SignedIn.call("POST", SignedIn.mePath() + "/moves", move).get("id").getAsString();

        // Under Robolectric, launch only records the started intent, so the intent is taken from
        // the application's shadow and the activity is built by hand.
        WorkoutDetailsActivity.launch(true, RuntimeEnvironment.getApplication(), id, null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WorkoutDetailsActivity screen = Robolectric.buildActivity(WorkoutDetailsActivity.class, intent).setup().get();
        RecyclerView details = screen.findViewById(ResourceIds2.rv_workout_details);
        String heartRate = "131 " + screen.getString(ResourceIds.heart_rate_unit);
        assertTrue("rows shown: " + texts(details), SignedIn.waitFor(() -> texts(details).contains(heartRate), 10));
        // Activity, date, duration, distance and heart rate: each row wraps its two lines.
        assertEquals(5, details.getAdapter().getItemCount());
        // getChildCount counts rows the RecyclerView actually laid out, not only those the adapter
        // holds, so all five must fit.
        assertEquals(5, details.getChildCount());
        assertTrue(texts(details).contains(screen.getString(ResourceIds.distance)));
    }

    /**
     * A move with a route (location samples, no splits of its own) leads from its details to its
     * splits, which the backend computes from the samples (a kilometre in 5:10, the next in 5:02, the third
     * in 5:08: a 3.000 km run) and which reach the splits screen through the intent (a Parcel), and to its route map.
     */
    @Test
    public void workoutWithARouteOpensItsSplitsAndRouteMap() throws Exception {
        new CatalogActivitySync(true).sync().toList().blockingGet();
        TrackerApplication.getInstance2().getSettings().setShowSplitsOnMap(true);
        JsonObject move = new JsonObject();
        move.addProperty("type", "workout");
        move.addProperty("activity", "running");
        // Tracked acquisition and no distance make completeMove sum the samples into a distance
        // when the move is posted; with no duration it takes the 920 s from 08:00:00 to 08:15:20.
        move.addProperty("acquisition", "tracked");
        move.addProperty("time", "2026-12-15T08:00:00Z");
        move.addProperty("endTime", "2026-12-15T08:15:20Z");
        // Tracked: its location samples are uploaded to the user's samples, beside the move.
        // Northward a kilometre apart on a meridian: the samples sum to 3000 m.
        double[][] points = {{59.91, 10.75}, {59.91899320363724, 10.75}, {59.92798640727449, 10.75}, {59.936979610911735, 10.75}};
        // The gaps are 310 s, 302 s and 308 s, the 5:10, 5:02 and 5:08 kilometres checked on the
        // splits screen; the last time equals the move's endTime, which routeOf includes, so all
        // four samples are on the route.
        String[] times = {"08:00:00", "08:05:10", "08:10:12", "08:15:20"};
        for (int i = 0; i < points.length; i++) {
            JsonObject sample = new JsonObject();
            sample.addProperty("type", "location");
            sample.addProperty("time", "2026-12-15T" + times[i] + "Z");
            sample.addProperty("lat", points[i][0]);
            sample.addProperty("lng", points[i][1]);
            // Samples go in before the move because the backend computes the move's distance from
            // the samples it holds when the move is created.
            SignedIn.call("POST", SignedIn.mePath() + "/samples", sample);
        }
        String id = SignedIn.call("POST", SignedIn.mePath() + "/moves", move).get("id").getAsString();

        // createIntent builds the intent directly, so no shadow lookup is needed here.
        Intent intent = WorkoutDetailsActivity.createIntent(RuntimeEnvironment.getApplication(), id, null, false);
        WorkoutDetailsActivity screen = Robolectric.buildActivity(WorkoutDetailsActivity.class, intent).setup().get();
        View toSplits = screen.findViewById(R.id.workout_details_splits);
        View toMap = screen.findViewById(R.id.workout_details_map);
        // isShown is true only when the view and all its ancestors are visible, so this waits
        // until the loaded details reveal both entries.
        assertTrue("ways to splits and map shown", SignedIn.waitFor(() -> toSplits.isShown() && toMap.isShown(), 10));

        toSplits.performClick();
        // The click's intent is taken from the screen's shadow instead of SplitsActivity being
        // started.
        Intent sent = shadowOf(screen).getNextStartedActivity();
        // Writing the intent to a Parcel and reading it back makes the split data go through the
        // same flattening as between processes, so data that does not parcel fails here;
        // setDataPosition(0) rewinds before reading, and recycle returns the parcel to its pool.
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        SplitsActivity splitsScreen = Robolectric.buildActivity(SplitsActivity.class, received).setup().get();
        SignedIn.idle(1);
        List<String> shown = texts(splitsScreen.getWindow().getDecorView());
        // Each kilometre's number and time are separate texts; splitOf's micrometre tolerance lets
        // the third kilometre count even when the three steps sum to slightly under 3000 m.
        assertTrue(shown.toString(), shown.contains("1.") && shown.contains("05:10 km")
                && shown.contains("2.") && shown.contains("05:02 km") && shown.contains("3.") && shown.contains("05:08 km"));

        toMap.performClick();
        Intent toRoute = shadowOf(screen).getNextStartedActivity();
        SplitsMapActivity map = Robolectric.buildActivity(SplitsMapActivity.class, toRoute).setup().get();
        Toolbar toolbar = map.findViewById(ResourceIds2.toolbar);
        assertEquals(DataRepository.getActivityName("running"), toolbar.getTitle().toString());
        // Three entries, as many as the kilometre intervals of the 3000 m route; the mile split
        // has one interval, since 3000 / 1609.344 is about 1.86.
        assertEquals(3, toRoute.getParcelableArrayListExtra("split_data").size());
        // The map container exists, and the activity did not finish itself during setup.
        assertTrue("route map opens", map.findViewById(ResourceIds2.map_container) != null && !map.isFinishing());
    }

    /** A route's bounds run from its south-west corner (min) to its north-east corner (max). */
    @Test
    public void routeBoundsRunFromSouthWestToNorthEast() throws Exception {
        // GoogleMapFactory becomes the map provider for computeBounds, and the one it replaces is
        // restored in finally.
        Object maps = useMaps(new GoogleMapFactory());
        try {
            // The points are north-west then south-east, so min and max must be taken per
            // coordinate: 59.91 and 10.75 come from different points, and so do 59.92 and 10.76.
            Bounds bounds = TrackpointUtils.computeBounds(Arrays.asList(point(59.92, 10.75), point(59.91, 10.76)));
            assertEquals(59.91, bounds.getMin().getLat(), 0);
            assertEquals(10.75, bounds.getMin().getLng(), 0);
            assertEquals(59.92, bounds.getMax().getLat(), 0);
            assertEquals(10.76, bounds.getMax().getLng(), 0);
        } finally {
            useMaps(maps);
        }
    }

    /** The route map puts the start marker on the route's first point and the end marker on its last. */
    @Test
    public void routeMapMarksItsStartAndItsEnd() throws Exception {
        GoogleMapFactory google = new GoogleMapFactory();
        List<Object> icons = new ArrayList<>(); // in the order made: start, then end
        Map<Object, LatLng> placed = new HashMap<>(); // each icon's marker position
        // A proxy MapFactory answers three methods itself and forwards every other call to a real
        // GoogleMapFactory through reflection.
        Object maps = useMaps(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {MapFactory.class}, (f, m, a) -> {
            switch (m.getName()) {
                case "getIconConverter":
                    // Icons are recorded in the order they are made and later serve as keys into
                    // placed.
                    return (IconConverter) image -> {
                        BitmapDescriptorWrapper icon = new BitmapDescriptorMapper().toIcon(image);
                        icons.add(icon);
                        return icon;
                    };
                case "getMarkerOptions":
                    // A one-element array lets the lambda change the icon; each getMarkerOptions
                    // call gets its own holder, so markers do not share icons.
                    Object[] icon = new Object[1];
                    return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {MarkerOptionsApi.class}, (o, n, b) -> {
                        // setIcon only remembers the icon, and any other call is taken as setting
                        // the position: its first argument is cast to LatLng and stored under the
                        // icon set before it. If setIcon came later, the position would be filed
                        // under null.
                        if (n.getName().equals("setIcon")) {
                            icon[0] = b[0];
                        } else {
                            placed.put(icon[0], (LatLng) b[0]);
                        }
                        // Returning the proxy itself lets chained builder calls continue on it.
                        return o;
                    });
                case "getCameraUpdateFactory":
                    return new CameraUpdateFactoryImpl();
                default:
                    return m.invoke(google, a);
            }
        }));
        try {
            MapRouteRenderer.drawRoute(new View(RuntimeEnvironment.getApplication()), new EmptyGoogleMap(), null,
                    Arrays.asList(point(59.91, 10.75), point(59.92, 10.75), point(59.93, 10.75)), null, 0F, false);
            assertEquals(59.91, placed.get(icons.get(0)).getLatitude(), 0);
            assertEquals(59.93, placed.get(icons.get(1)).getLatitude(), 0);
        } finally {
            useMaps(maps);
        }
    }

    /** A route whose fitted corners lie outside the map view makes the map zoom out once more. */
    @Test
    public void routeMapZoomsOutWhenTheRouteOverflowsTheView() throws Exception {
        GoogleMapFactory google = new GoogleMapFactory();
        // Here only icons and camera updates are overridden; everything else goes to
        // GoogleMapFactory.
        Object maps = useMaps(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {MapFactory.class}, (f, m, a) -> {
            switch (m.getName()) {
                case "getIconConverter":
                    return (IconConverter) image -> new BitmapDescriptorMapper().toIcon(image);
                case "getCameraUpdateFactory":
                    return new CameraUpdateFactoryImpl();
                default:
                    return m.invoke(google, a);
            }
        }));
        // On screen the south-west corner lies left of and below the view, the north-east one right of and above it.
        ProjectionWrapper projection = new ProjectionWrapper(at -> at.getLatitude() < 59.92 ? new Point(-50, 1050) : new Point(1050, -50));
        List<Object> moves = new ArrayList<>();
        // The map proxy records each moveCamera argument, returns the projection for
        // getProjection, and returns null for anything else.
        ChallengeBoundsListener map = (ChallengeBoundsListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ChallengeBoundsListener.class}, (o, m, a) -> {
                    if (m.getName().equals("moveCamera")) {
                        moves.add(a[0]);
                    }
                    return m.getName().equals("getProjection") ? projection : null;
                });
        View view = new View(RuntimeEnvironment.getApplication());
        // Laying the view out gives it a 1000 by 1000 size; a view never laid out would measure 0
        // by 0.
        view.layout(0, 0, 1000, 1000);
        try {
            List<Trackpoints> route = Arrays.asList(point(59.91, 10.75), point(59.93, 10.76));
            MapRouteRenderer.drawTrack(view, map, route, TrackpointUtils.computeBounds(route));
            assertEquals("fitted, then zoomed out", 2, moves.size());
        } finally {
            useMaps(maps);
        }
    }

    private static Trackpoints point(double lat, double lng) {
        // Every point is in segment 0, so each route here is one unbroken segment.
        return new Trackpoints.Builder().lat(lat).lng(lng).seg(0).build();
    }

    /** Sets the app's map provider; returns the one it replaces. */
    private static Object useMaps(Object factory) throws Exception {
        // mapWrapper is static, so get and set take null as the instance, and setAccessible allows
        // access whatever its visibility.
        Field field = MapProvider.class.getDeclaredField("mapWrapper");
        field.setAccessible(true);
        Object before = field.get(null);
        field.set(null, factory);
        return before;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Depth-first in child order: a TextView adds its text, a ViewGroup adds its children's
        // texts, and any other view adds nothing.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
