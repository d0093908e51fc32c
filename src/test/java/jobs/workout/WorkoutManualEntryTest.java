package jobs.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;

import com.activeandroid.query.Select;
import com.galbevex.welloneapp.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralnoto.tracker.legacy.activities.WorkoutManualEntryActivity;
import com.ralnoto.tracker.legacy.model.db.Workout;

import backend.LocalBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J18: a workout entered by hand (duration 1:00 picked in the dialog) is stored and uploaded to the user's moves. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutManualEntryTest {

    @Before
    public void setUp() {
        LocalBackend.start(8080);
        SignIn.seedAccount();
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    @Test
    public void savedWorkoutIsStoredAndUploaded() {
        WorkoutManualEntryActivity screen = Robolectric.buildActivity(WorkoutManualEntryActivity.class).setup().get();
        SignIn.waitFor(() -> screen.findViewById(R.id.et_duration) != null, 2);
        screen.findViewById(R.id.et_duration).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertNotNull("duration picker opens", picker);
        picker.updateTime(1, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        screen.findViewById(R.id.btn_save2).performClick();

        assertTrue("workout stored", SignIn.waitFor(
                () -> new Select().from(Workout.class).where("Type = ?", "workout").count() > 0, 5));
        Workout row = new Select().from(Workout.class).where("Type = ?", "workout").executeSingle();
        assertEquals("manual", row.getAcquisition());
        assertEquals(3600d, row.getDuration(), 0.1);

        JsonObject[] uploaded = new JsonObject[1];
        SignIn.waitFor(() -> {
            for (JsonElement move : SignIn.userItems("moves")) {
                if ("workout".equals(optString(move.getAsJsonObject(), "type"))) {
                    uploaded[0] = move.getAsJsonObject();
                }
            }
            return uploaded[0] != null;
        }, 10);
        assertNotNull("workout uploaded", uploaded[0]);
        assertEquals(3600, uploaded[0].get("duration").getAsInt());
    }

    private static String optString(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }
}
