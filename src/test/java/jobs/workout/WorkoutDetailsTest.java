package jobs.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Parcel;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;
import app.sync.CatalogActivitySync;

import backend.LocalBackend;
import jobs.SignedIn;

import com.google.gson.JsonObject;
import com.ralnoto.tracker.legacy.activities.SaveWorkoutShowDetailsActivity;
import com.ralnoto.tracker.legacy.activities.SplitsActivity;
import com.ralnoto.tracker.legacy.activities.SplitsMapActivity;
import com.ralnoto.tracker.legacy.activities.WorkoutDetailsActivity;
import com.ralnoto.tracker.legacy.model.beans.Split;
import com.ralnoto.tracker.legacy.model.db.Workout;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J19: a saved workout's details screen lists the rows of its activity's metrics with the workout's values;
 * the details screen of a move lays out each of its rows; the splits screen lists the splits handed to it.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkoutDetailsTest {

    @Before
    public void setUp() {
        SignedIn.startBackend();
        SignedIn.signIn();
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    @Test
    public void savedWorkoutDetailsShowItsValues() {
        // A route activity in the catalog, synced into the app as at start-up.
        new CatalogActivitySync(true).sync().toList().blockingGet();
        TrackerApplication.getInstance2().getSettings().setLastWorkoutActivity("running");

        Workout workout = new Workout.Builder().activity("running").type("workout").acquisition("tracked")
                .distance(4200d).duration(3000d).averageHeartRate(131).energy(900d).synced(true).build();
        workout.save();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveWorkoutShowDetailsActivity.class)
                .putExtra("workout_id_bundle_key", workout.getId().longValue());
        SaveWorkoutShowDetailsActivity screen =
                Robolectric.buildActivity(SaveWorkoutShowDetailsActivity.class, intent).setup().get();
        RecyclerView details = screen.findViewById(ResourceIds2.rv_workout_details);
        String heartRate = "131 " + screen.getString(ResourceIds.heart_rate_unit);
        String distance = screen.getString(ResourceIds.distance);
        boolean shown = SignedIn.waitFor(() -> texts(details).contains(heartRate) && texts(details).contains(distance), 10);
        assertTrue("rows shown: " + texts(details), shown);
    }

    @Test
    public void detailsScreenLaysOutEveryRowOfTheMove() {
        new CatalogActivitySync(true).sync().toList().blockingGet();
        JsonObject move = new JsonObject();
        move.addProperty("type", "workout");
        move.addProperty("activity", "running");
        move.addProperty("acquisition", "manual");
        move.addProperty("time", "2026-12-15T08:00:00Z");
        move.addProperty("endTime", "2026-12-15T08:50:00Z");
        move.addProperty("duration", 3000);
        move.addProperty("distance", 4200);
        move.addProperty("heartRate", 131);
        String id = SignedIn.call("POST", SignedIn.mePath() + "/moves", move).get("id").getAsString();

        WorkoutDetailsActivity.launch(true, RuntimeEnvironment.getApplication(), id, null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WorkoutDetailsActivity screen = Robolectric.buildActivity(WorkoutDetailsActivity.class, intent).setup().get();
        RecyclerView details = screen.findViewById(ResourceIds2.rv_workout_details);
        String heartRate = "131 " + screen.getString(ResourceIds.heart_rate_unit);
        assertTrue("rows shown: " + texts(details), SignedIn.waitFor(() -> texts(details).contains(heartRate), 10));
        // Activity, date, duration, distance and heart rate: each row wraps its two lines.
        assertEquals(5, details.getAdapter().getItemCount());
        assertEquals(5, details.getChildCount());
        assertTrue(texts(details).contains(screen.getString(ResourceIds.distance)));
    }

    /**
     * The splits screen gets its splits through the intent (a Parcel) and lists each with its time;
     * the splits map opens with them.
     */
    @Test
    public void splitsScreenListsTheSplitsItIsGiven() {
        ArrayList<Split> splits = new ArrayList<>();
        splits.add(new Split.Builder().index(1).time("05:10").speed("11.6").lat(52.5).lng(13.4).build());
        splits.add(new Split.Builder().index(2).time("05:02").speed("11.9").build());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SplitsActivity.launch(caller, splits);
        Intent sent = shadowOf(caller).getNextStartedActivity();
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        SplitsActivity screen = Robolectric.buildActivity(SplitsActivity.class, received).setup().get();
        SignedIn.idle(1);
        List<String> shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("1.") && shown.contains("05:10") && shown.contains("2.") && shown.contains("05:02"));

        SplitsMapActivity.startWithSplits(caller, splits, null, "running", "Run", null, false);
        SplitsMapActivity map = Robolectric.buildActivity(SplitsMapActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        assertTrue("splits map opens", map.findViewById(ResourceIds2.map_container) != null && !map.isFinishing());
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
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
