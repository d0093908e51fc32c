/*
 * Drives the feelings flow end to end against a local backend that is started and signed into
 * before each test and stopped after it. The feelings screen offers the questions, and the intent
 * it starts is replayed into a new form activity. Every slider is answered, saving posts the
 * answers, and the backend's feelings collection is read back. A second feelings screen, built
 * after saving, is expected to show the text that follows a recent answer.
 */
package jobs.body;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import backend.LocalBackend;
import jobs.ShownTexts;
import jobs.SignedIn;

import com.galbevex.welloneapp.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralnoto.tracker.legacy.activities.ActivityWithArrowBack;
import com.ralnoto.tracker.legacy.activities.FeelingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feelings: from the feelings screen the user answers the feelings questions, and the answers reach the backend. */
@RunWith(RobolectricTestRunner.class)
public class FeelingsJobTest {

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
    public void answeredFeelingsAreSaved() {
        FeelingsActivity screen = Robolectric.buildActivity(FeelingsActivity.class).setup().get();
        assertTrue(ShownTexts.texts(screen), ShownTexts.awaitText(screen, "You have not told us how you feel lately", 10));
        assertTrue(ShownTexts.texts(screen), ShownTexts.awaitText(screen, "How do you feel? Answer the questions", 10));
        ShownTexts.findText(screen, "How do you feel? Answer the questions").performClick();
        Intent questions = shadowOf(screen).getNextStartedActivity();
        assertNotNull("the questions open", questions);

        // Robolectric does not launch a started intent by itself, so the form is built from the
        // captured intent to receive the same extras.
        ActivityWithArrowBack form = Robolectric.buildActivity(ActivityWithArrowBack.class, questions).setup().get();
        SignedIn.idle(1);
        ListView list = form.findViewById(R.id.feelings_list);
        // The exact 10000-pixel height lets the ListView create a child for every question at
        // once; at screen height, rows below the viewport would not exist and the loop would miss
        // their sliders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        // The save button is looked up inside the list, so it is one of the list's laid-out
        // children and can only be found after the layout above.
        View save = list.findViewById(R.id.save_button);
        int answered = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            SeekBar slider = list.getChildAt(i).findViewById(R.id.option_slider);
            if (slider != null) {
                // the user drags each slider to 7 of 10
                shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, 7, true);
                answered++;
            }
        }
        int questionCount = form.getResources().getStringArray(R.array.feeling_options).length;
        // Each entry of feeling_options must have produced exactly one slider row; rows without a
        // slider are skipped and not counted.
        assertEquals(questionCount, answered);
        assertTrue("all answered: save offered", save.isEnabled());

        save.performClick();
        assertTrue("questions close", SignedIn.waitFor(form::isFinishing, 10));
        assertEquals("Feelings saved", ShadowToast.getTextOfLatestToast());
        JsonArray saved = SignedIn.call("GET", SignedIn.mePath() + "/feelings", null).getAsJsonArray("data");
        assertEquals(1, saved.size());
        JsonObject answers = saved.get(0).getAsJsonObject();
        for (int q = 1; q <= questionCount; q++) {
            // Answers are keyed with two-digit zero padding, so question 3 is read as "q03"; each
            // is expected as 0.7, that is 7 of 10.
            assertEquals(0.7, answers.get(String.format("q%02d", q)).getAsDouble(), 0.001);
        }
        FeelingsActivity again = Robolectric.buildActivity(FeelingsActivity.class).setup().get();
        assertTrue("opened again, the screen shows the new answers",
                ShownTexts.awaitText(again, "Your coach has tips on how you feel", 10));
    }
}
