package jobs.wellbeing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import backend.LocalBackend;
import jobs.SignedIn;

import com.fenveria.financial_wellbeing.details.ui.ObveVelDetailsActivity;
import com.fenveria.financial_wellbeing.questions.ui.ObveVelQuestionsActivity;
import com.fenveria.subcategories.activity.ui.ActivitySubcategoryActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs J15 (health sub-category) and J16 (financial wellbeing score and questionnaire). */
@RunWith(RobolectricTestRunner.class)
public class WellbeingJobsTest {

    @Before
    public void setUp() {
        SignedIn.startBackend();
        SignedIn.signIn();
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    /**
     * J15: the activity sub-category shows the activity score card once the user's health score
     * (with its movement subscore) comes from the backend.
     */
    @Test
    public void activitySubcategoryShowsTheActivityScoreFromTheBackend() {
        SignedIn.call("POST", SignedIn.mePath() + "/healthscores", JsonParser.parseString("{\"score\":70.2,"
                + "\"time\":\"2026-12-15T08:00:00Z\",\"components\":{\"lifestyle\":60,\"body\":75,\"feelings\":70},"
                + "\"subscores\":{\"movement\":40,\"nutrition\":80,\"indulgences\":85,\"stress\":75,\"sleep\":78,"
                + "\"mindfulness\":82}}").getAsJsonObject());
        Activity activity = Robolectric.buildActivity(ActivitySubcategoryActivity.class).setup().get();
        String scoreTitle = activity.getString(com.galbevex.welloneapp.R.string.page_lifestyleActivity_Score_title);
        assertTrue("activity score not shown:\n" + texts(activity),
                SignedIn.waitFor(() -> texts(activity).contains(scoreTitle), 15));
    }

    /** J16: the financial wellbeing screen shows the label of the score the backend holds. */
    @Test
    public void financialDetailsShowTheScoreFromTheBackend() {
        SignedIn.call("POST", SignedIn.mePath() + "/financialscores",
                JsonParser.parseString("{\"score\":64,\"time\":\"2026-12-01T10:00:00Z\"}").getAsJsonObject());
        Integer label = app.score.ScoreMapper.labelForScore(64);
        assertNotNull(label);

        Activity activity = Robolectric.buildActivity(ObveVelDetailsActivity.class).setup().get();
        String expected = activity.getString(label);
        assertTrue("score label not shown:\n" + texts(activity), SignedIn.waitFor(() -> {
            TextView scoreLabel = activity.findViewById(com.galbevex.welloneapp.R.id.score_label);
            return scoreLabel != null && expected.contentEquals(scoreLabel.getText());
        }, 15));
    }

    /** J16: the answers given on the questionnaire's sliders reach the backend. */
    @Test
    public void questionnaireAnswersReachTheBackend() {
        Activity activity = Robolectric.buildActivity(ObveVelQuestionsActivity.class).setup().get();
        List<SeekBar> sliders = new ArrayList<>();
        assertTrue("no sliders shown:\n" + texts(activity), SignedIn.waitFor(() -> {
            sliders.clear();
            collect(activity.getWindow().getDecorView(), SeekBar.class, sliders);
            return sliders.size() == 5;
        }, 10));
        // Each slider is dragged as a user does: touch, move, let go.
        for (int i = 0; i < sliders.size(); i++) {
            SeekBar slider = sliders.get(i);
            SeekBar.OnSeekBarChangeListener listener = shadowOf(slider).getOnSeekBarChangeListener();
            listener.onStartTrackingTouch(slider);
            slider.setProgress(i + 2);
            listener.onStopTrackingTouch(slider);
            SignedIn.idle(1);
        }
        List<Button> buttons = new ArrayList<>();
        assertTrue("save button not enabled", SignedIn.waitFor(() -> {
            buttons.clear();
            collect(activity.getWindow().getDecorView(), Button.class, buttons);
            return !buttons.isEmpty() && buttons.get(buttons.size() - 1).isEnabled();
        }, 5));
        Button save = buttons.get(buttons.size() - 1);
        assertEquals(com.galbevex.welloneapp.R.id.save_button, save.getId());
        save.performClick();

        String path = SignedIn.mePath() + "/financialscores";
        boolean received = SignedIn.waitFor(() -> SignedIn.call("GET", path, null).getAsJsonArray("data").size() == 1, 30);
        assertTrue("answers not received:\n" + texts(activity), received);
        JsonObject answers = SignedIn.call("GET", path, null).getAsJsonArray("data").get(0).getAsJsonObject();
        for (String field : new String[] {"q1", "q2", "q3", "q4", "q5", "time"}) {
            assertTrue(field + " missing in " + answers, answers.has(field));
        }
    }

    static String texts(Activity activity) {
        List<TextView> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), TextView.class, views);
        StringBuilder sb = new StringBuilder();
        for (TextView v : views) {
            sb.append(v.getText()).append('\n');
        }
        return sb.toString();
    }

    static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view) && view.isShown()) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, out);
            }
        }
    }
}
