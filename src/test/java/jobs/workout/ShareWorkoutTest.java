package jobs.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import backend.LocalBackend;
import jobs.SignedIn;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ui.dialogs.ShareDialogFragment;

/**
 * J20: sharing a workout from its card (ShareDialogFragment with the move's self link, "more" mode): the workout
 * is made public on the backend and the share sheet opens with the workout's web link.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareWorkoutTest {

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
    public void sharingAWorkoutOpensTheShareSheet() {
        JsonObject move = new JsonObject();
        move.addProperty("type", "workout");
        move.addProperty("activity", "running");
        move.addProperty("acquisition", "manual");
        move.addProperty("time", "2026-12-15T08:00:00Z");
        move.addProperty("endTime", "2026-12-15T08:30:00Z");
        move.addProperty("duration", 1800);
        move.addProperty("distance", 5000);
        move.addProperty("valid", true);
        String movesPath = SignedIn.mePath() + "/moves";
        String id = SignedIn.call("POST", movesPath, move).get("id").getAsString();

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ShareDialogFragment.newInstance("Share", movesPath + "/" + id, true)
                .show(host.getSupportFragmentManager(), ShareDialogFragment.class.getSimpleName());

        assertTrue("share sheet opens", SignedIn.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null, 15));
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("/activities/" + id));

        JsonObject stored = SignedIn.call("GET", movesPath + "/" + id, null);
        assertTrue("made public: " + stored, stored.getAsJsonObject("sharing").get("public").getAsBoolean());
    }
}
