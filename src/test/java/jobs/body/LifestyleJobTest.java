/*
 * Fills in the lifestyle questionnaire as a user would, with a signed-in local backend around each
 * test. Two rows open picker dialogs that are confirmed with their neutral button, and four radio
 * choices are checked. The test then clicks the enabled save button and polls the backend's
 * lifestyles collection until one entry exists. Finally it checks that each choice arrived as the
 * expected field.
 */
package jobs.body;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CompoundButton;

import backend.LocalBackend;
import jobs.SignedIn;

import com.galbevex.welloneapp.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralnoto.tracker.legacy.activities.MeLifestyleQuestionsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The lifestyle questionnaire, answered in full, is saved to the user's lifestyles on the backend. */
@RunWith(RobolectricTestRunner.class)
public class LifestyleJobTest {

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
    public void answeredQuestionnaireIsSaved() {
        MeLifestyleQuestionsActivity screen = Robolectric.buildActivity(MeLifestyleQuestionsActivity.class).setup().get();
        // Two idle rounds let the screen's start-up work finish before any row is clicked.
        SignedIn.idle(2);
        // coffee and alcohol come from their pickers, confirmed as offered
        pick(screen, R.id.coffeeRowId);
        pick(screen, R.id.alcoholRowId);
        check(screen, R.id.exerciseLevel2Id);
        check(screen, R.id.notSmokingNowId);
        check(screen, R.id.neverSmokedId);
        check(screen, R.id.vegetarianId);
        // The save button must be enabled here, which shows the form counts these answers as
        // complete.
        assertTrue("a complete form can be saved", screen.findViewById(R.id.saveButtonId).isEnabled());

        screen.findViewById(R.id.saveButtonId).performClick();
        assertTrue("lifestyle saved", SignedIn.waitFor(() -> lifestyles().size() == 1, 20));
        JsonObject saved = lifestyles().get(0).getAsJsonObject();
        assertEquals(2, saved.get("exerciseLevel").getAsInt());
        assertFalse(saved.get("smokingNow").getAsBoolean());
        assertFalse(saved.get("smokingEver").getAsBoolean());
        assertEquals("vegetarian", saved.getAsJsonObject("custom").get("diet").getAsString());
        // Coffee arrives as 0.0 because its picker was confirmed without changing the offered
        // value.
        assertEquals(0.0, saved.get("coffee").getAsDouble(), 0.001);
    }

    private static void pick(MeLifestyleQuestionsActivity screen, int row) {
        screen.findViewById(row).performClick();
        SignedIn.idle(1);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertNotNull("picker open", picker);
        // android.R.id.button3 is the view of an AlertDialog's neutral button, so the picker is
        // confirmed through it and not through the positive button.
        picker.findViewById(android.R.id.button3).performClick();
        SignedIn.idle(1);
    }

    private static void check(MeLifestyleQuestionsActivity screen, int radio) {
        ((CompoundButton) screen.findViewById(radio)).performClick();
        // Idling after each click lets posted UI updates run, so the save button's enabled state
        // reflects the choice before the next step.
        SignedIn.idle(1);
    }

    private static JsonArray lifestyles() {
        return SignedIn.call("GET", SignedIn.mePath() + "/lifestyles", null).getAsJsonArray("data");
    }
}
