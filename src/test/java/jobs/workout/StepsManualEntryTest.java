/*
 * Drives the manual steps screen under Robolectric against a local backend that each test starts
 * and signs into, and that tearDown stops. Each entry types a count into et_manual_steps, clicks
 * et_manual_steps_value to save, and waits for the screen to finish before the user's moves are
 * read back. The first test expects exactly one manual move with 5432 steps. The second saves two
 * counts on the same day and expects a single manual record holding the later value.
 */
package jobs.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.galbevex.welloneapp.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralnoto.tracker.legacy.activities.StepsManualEntryActivity;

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

/** Steps entered by hand for today are uploaded to the user's moves as a manual walking record. */
@RunWith(RobolectricTestRunner.class)
public class StepsManualEntryTest {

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
    public void savedStepsReachTheBackend() {
        StepsManualEntryActivity screen = Robolectric.buildActivity(StepsManualEntryActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_manual_steps)).setText("5432");
        screen.findViewById(R.id.et_manual_steps_value).performClick();

        // The screen finishing is taken as the sign that saving is done, before the backend is
        // queried.
        assertTrue("screen closes after saving", SignedIn.waitFor(screen::isFinishing, 10));
        int found = 0;
        String movesPath = SignedIn.mePath() + "/moves";
        for (JsonElement e : SignedIn.call("GET", movesPath, null).getAsJsonArray("data")) {
            JsonObject move = e.getAsJsonObject();
            // Matches are counted by step value, so uploading the same entry twice would make
            // found equal 2.
            if (move.has("steps") && move.get("steps").getAsInt() == 5432) {
                assertEquals("manual", move.get("acquisition").getAsString());
                found++;
            }
        }
        assertEquals(1, found);
    }

    @Test
    public void secondEntryOfTheDayUpdatesTheFirst() {
        enterSteps("5432");
        enterSteps("6100");

        List<JsonObject> manual = new ArrayList<>();
        for (JsonElement e : SignedIn.call("GET", SignedIn.mePath() + "/moves", null).getAsJsonArray("data")) {
            JsonObject move = e.getAsJsonObject();
            // Every manual move with steps is collected whatever its value, so an extra record for
            // the day would raise the size to 2.
            if (move.has("steps") && "manual".equals(move.get("acquisition").getAsString())) {
                manual.add(move);
            }
        }
        assertEquals("one record for the day: " + manual, 1, manual.size());
        assertEquals(6100, manual.get(0).get("steps").getAsInt());
    }

    /**
     * Each call waits for its own screen to finish, so the second entry starts only after the
     * first has been saved.
     */
    private static void enterSteps(String steps) {
        StepsManualEntryActivity screen = Robolectric.buildActivity(StepsManualEntryActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_manual_steps)).setText(steps);
        screen.findViewById(R.id.et_manual_steps_value).performClick();
        assertTrue("screen closes after saving", SignedIn.waitFor(screen::isFinishing, 10));
    }
}
