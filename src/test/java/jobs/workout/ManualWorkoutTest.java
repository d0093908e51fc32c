package jobs.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.galbevex.welloneapp.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralnoto.tracker.legacy.activities.WorkoutManualEntryActivity;

import app.core.TrackerApplication;
import app.sync.CatalogActivitySync;

import backend.LocalBackend;
import jobs.SignedIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J18: a workout entered by hand (duration from the picker, average heart rate on the values
 * page) is saved and uploaded to the user's moves; a second one entered after it is uploaded too.
 */
@RunWith(RobolectricTestRunner.class)
public class ManualWorkoutTest {

    @Before
    public void setUp() {
        SignedIn.startBackend();
        SignedIn.signIn();
        new CatalogActivitySync(true).sync().toList().blockingGet();
        TrackerApplication.getInstance2().getSettings().setLastWorkoutActivity("running");
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    @Test
    public void twoManualWorkoutsReachTheBackend() {
        enterWorkout(1, 15, "131");
        assertTrue("first upload", SignedIn.waitFor(() -> manualMoves().size() == 1, 20));
        enterWorkout(0, 40, "150");
        assertTrue("second upload: " + manualMoves(), SignedIn.waitFor(() -> manualMoves().size() == 2, 20));

        List<JsonObject> moves = manualMoves();
        assertEquals(4500, moves.get(0).get("duration").getAsInt());
        assertEquals(131, moves.get(0).get("heartRate").getAsInt());
        assertEquals("running", moves.get(0).get("activity").getAsString());
        assertEquals(2400, moves.get(1).get("duration").getAsInt());
        assertEquals(150, moves.get(1).get("heartRate").getAsInt());
    }

    private static void enterWorkout(int hours, int minutes, String heartRate) {
        WorkoutManualEntryActivity screen = Robolectric.buildActivity(WorkoutManualEntryActivity.class).setup().get();
        SignedIn.idle(1);
        screen.findViewById(R.id.et_duration).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TimePickerDialog) dialog).updateTime(hours, minutes);
        ((TimePickerDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) screen.findViewById(R.id.duration_input)).setText(heartRate);
        screen.findViewById(R.id.button_save).performClick();
        SignedIn.idle(2);
    }

    private static List<JsonObject> manualMoves() {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : SignedIn.call("GET", SignedIn.mePath() + "/moves", null).getAsJsonArray("data")) {
            JsonObject move = e.getAsJsonObject();
            if ("manual".equals(move.get("acquisition").getAsString()) && "workout".equals(move.get("type").getAsString())) {
                found.add(move);
            }
        }
        return found;
    }
}
