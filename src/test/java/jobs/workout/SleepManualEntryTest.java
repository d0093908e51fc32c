package jobs.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.activeandroid.query.Select;
import com.galbevex.welloneapp.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.ralnoto.tracker.legacy.activities.SleepManualEntryActivity;
import com.ralnoto.tracker.legacy.model.db.DBSleep;

import java.util.List;

import backend.LocalBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J25: a sleep entered by hand (default 8 h window, 2 awakenings) is stored and synced to the user's sleeps. */
@RunWith(RobolectricTestRunner.class)
public class SleepManualEntryTest {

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
    public void savedSleepIsStoredAndUploaded() {
        SleepManualEntryActivity screen = Robolectric.buildActivity(SleepManualEntryActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.awakenings_input)).setText("2");
        screen.findViewById(R.id.button_save).performClick();

        assertTrue("screen closes after saving", SignIn.waitFor(screen::isFinishing, 10));
        List<DBSleep> rows = new Select().from(DBSleep.class).execute();
        assertEquals(1, rows.size());
        assertEquals(Integer.valueOf(2), rows.get(0).getAwoken());
        assertEquals(Integer.valueOf(8 * 3600), rows.get(0).getBed());

        JsonArray sleeps = SignIn.userItems("sleeps");
        int found = 0;
        for (JsonElement sleep : sleeps) {
            if (sleep.getAsJsonObject().has("awoken") && sleep.getAsJsonObject().get("awoken").getAsInt() == 2) {
                found++;
            }
        }
        assertEquals(sleeps.toString(), 1, found);
    }
}
