package jobs.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.galbevex.welloneapp.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.ralnoto.tracker.legacy.activities.StepsManualEntryActivity;

import backend.LocalBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J21: steps entered by hand for today are uploaded to the user's moves as a manual walking record. */
@RunWith(RobolectricTestRunner.class)
public class StepsManualEntryTest {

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
    public void savedStepsReachTheBackend() {
        StepsManualEntryActivity screen = Robolectric.buildActivity(StepsManualEntryActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_manual_steps)).setText("5432");
        screen.findViewById(R.id.et_manual_steps_value).performClick();

        assertTrue("screen closes after saving", SignIn.waitFor(screen::isFinishing, 10));
        JsonArray moves = SignIn.userItems("moves");
        int found = 0;
        for (JsonElement move : moves) {
            if (move.getAsJsonObject().has("steps") && move.getAsJsonObject().get("steps").getAsInt() == 5432) {
                assertEquals("manual", move.getAsJsonObject().get("acquisition").getAsString());
                found++;
            }
        }
        assertEquals(moves.toString(), 1, found);
    }
}
