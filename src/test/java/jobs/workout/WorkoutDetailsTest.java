package jobs.workout;

import static org.junit.Assert.assertTrue;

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

import com.ralnoto.tracker.legacy.activities.SaveWorkoutShowDetailsActivity;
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

/** J19: a saved workout's details screen lists the rows of its activity's metrics with the workout's values. */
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
