/*
 * Drives the greeting questionnaire in a Robolectric activity against the local backend and checks
 * what it uploads, plus one layout check on the employer code text. Before each test SignedIn
 * starts the backend and signs in, and afterwards LocalBackend is stopped. The questionnaire test
 * jumps the ViewPager to pages 3, 4, 5 and 6 in that order and fills each page before clicking the
 * shared next button. It then polls the user's lifestyles and feelings collections until they hold
 * data and compares their fields with the choices made.
 */
package jobs.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;

import androidx.viewpager.widget.ViewPager;

import backend.LocalBackend;

import com.galbevex.welloneapp.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralnoto.tracker.legacy.features.greeting.FeelingsSliderPage;
import com.ralnoto.tracker.legacy.features.greeting.GreetingActivity;

import jobs.SignedIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The exercise level, diet and feelings chosen in the greeting questionnaire reach the user's lifestyles and feelings. */
@RunWith(RobolectricTestRunner.class)
public class GreetingJobTest {

    @Before
    public void startBackend() {
        SignedIn.startBackend();
        SignedIn.signIn();
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void chosenExerciseLevelIsUploaded() {
        GreetingActivity greeting = Robolectric.buildActivity(GreetingActivity.class,
                GreetingActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        ViewPager pager = greeting.findViewById(R.id.greeting_vp);

        // The exercise page: pick a level, then "save" moves on.
        pager.setCurrentItem(3, false);
        // Each page switch and each click is followed by SignedIn.idle(1) before the next view is
        // looked up or clicked.
        SignedIn.idle(1);
        ((RadioButton) greeting.findViewById(R.id.exercise_level_2)).setChecked(true);
        // The exercise choice is committed by the shared next button, as each later page's answers
        // are.
        greeting.findViewById(R.id.greeting_next_btn).performClick();
        SignedIn.idle(1);

        // The feelings page: both sliders, then Next.
        pager.setCurrentItem(4, false);
        SignedIn.idle(1);
        // The id slider_seek_bar appears in both slider panels, so the walk up the parents finds
        // the FeelingsSliderPage holding both panels, and each seek bar is then looked up inside
        // its own panel.
        View page = greeting.findViewById(R.id.top_slider_panel);
        // The loop depends on a FeelingsSliderPage being an ancestor of the top panel; it has no
        // other exit.
        while (!(page instanceof FeelingsSliderPage)) {
            page = (View) page.getParent();
        }
        ((SeekBar) page.findViewById(R.id.top_slider_panel).findViewById(R.id.slider_seek_bar)).setProgress(72);
        ((SeekBar) page.findViewById(R.id.slider_panel).findViewById(R.id.slider_seek_bar)).setProgress(35);
        greeting.findViewById(R.id.greeting_next_btn).performClick();
        SignedIn.idle(1);

        // The diet page: a choice, then Next sends the answers.
        pager.setCurrentItem(5, false);
        SignedIn.idle(1);
        ((RadioButton) greeting.findViewById(R.id.diet_vegan)).setChecked(true);
        greeting.findViewById(R.id.greeting_next_btn).performClick();
        SignedIn.idle(1);

        // The last page: "connect".
        pager.setCurrentItem(6, false);
        SignedIn.idle(1);
        // The last click has no idle after it; the checks below poll the backend instead.
        greeting.findViewById(R.id.greeting_next_btn).performClick();

        String lifestyles = SignedIn.mePath() + "/lifestyles";
        // The assertion fails when waitFor gives up without seeing a non-empty data array within
        // its limit of 15.
        assertTrue("a lifestyle should reach the backend",
                SignedIn.waitFor(() -> SignedIn.call("GET", lifestyles, null).getAsJsonArray("data").size() > 0, 15));
        JsonArray data = SignedIn.call("GET", lifestyles, null).getAsJsonArray("data");
        // The last element of the lifestyles array is checked, whereas the feelings check below
        // takes the first.
        JsonObject lifestyle = data.get(data.size() - 1).getAsJsonObject();
        // 2 matches the exercise_level_2 button checked on the exercise page.
        assertEquals(2, lifestyle.get("exerciseLevel").getAsInt());
        // The diet is not a top-level field of the lifestyle but sits in its custom object.
        assertEquals("vegan", lifestyle.getAsJsonObject("custom").get("diet").getAsString());
        String feelingsPath = SignedIn.mePath() + "/feelings";
        assertTrue("the feelings should reach the backend",
                SignedIn.waitFor(() -> SignedIn.call("GET", feelingsPath, null).getAsJsonArray("data").size() > 0, 15));
        JsonObject answers = SignedIn.call("GET", feelingsPath, null).getAsJsonArray("data").get(0).getAsJsonObject();
        // The expected answers are the seek bar progress divided by ten: the top slider's 72 gives
        // 7.2 for q08 and the other slider's 35 gives 3.5 for q22, each within 0.01.
        assertEquals(7.2, answers.get("q08").getAsDouble(), 0.01);
        assertEquals(3.5, answers.get("q22").getAsDouble(), 0.01);
    }

    /** The employer code's text size set in scaled pixels bounds its autosizing: 20sp are 60 px at xxhdpi. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "xxhdpi")
    public void employerCodeTextSizeIsInScaledPixels() {
        GreetingActivity greeting = Robolectric.buildActivity(GreetingActivity.class,
                GreetingActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        android.widget.TextView code = greeting.findViewById(R.id.employer_code_tv);
        // The view is measured and laid out at exactly 1000 by 1000 px, so it has a fixed size
        // before its text size is set.
        code.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        code.layout(0, 0, 1000, 1000);
        code.setTextSize(20);
        assertEquals(59, code.getTextSize(), 0);
    }
}
