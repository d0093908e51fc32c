/*
 * Tests of the health sub-category screens and of the financial wellbeing screens against the
 * local backend. Scores are seeded with SignedIn.call, each screen is built with Robolectric, and
 * assertions poll the screen's text. texts and collect walk the shown view tree; assertScoreCard
 * opens a sub-category screen and checks its title and band. The questionnaire test drives the
 * sliders as touches, saves, reads the stored answers back from the backend and opens the details
 * screen to check the band they score. The diet test rebinds one row to a second model and checks
 * that changes to the first model do not reach it.
 */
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
import com.fenveria.subcategories.mental.ui.MentalSubcategoryActivity;
import com.fenveria.subcategories.mindfulness.ui.MindfulnessSubcategoryActivity;
import com.fenveria.subcategories.nutrition.ui.NutritionSubcategoryActivity;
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

/** The health sub-category and the financial wellbeing score and questionnaire. */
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
     * Each sub-category shows its score card, in the band of its own score from the user's
     * health score on the backend (activity: movement, nutrition, mental: the feelings component,
     * mindfulness), also where the catalog holds no assessment link for them.
     */
    @Test
    public void subcategoriesShowTheirScoresFromTheBackend() {
        // The expected bands pair with the subscores and component: movement 400 gives "low",
        // nutrition 500 "fair", feelings 580 "good" and mindfulness 650 "very good".
        SignedIn.call("POST", SignedIn.mePath() + "/healthscores", JsonParser.parseString("{\"score\":702.4,"
                + "\"time\":\"2026-12-15T08:00:00Z\",\"components\":{\"lifestyle\":600,\"body\":750,\"feelings\":580},"
                + "\"subscores\":{\"movement\":400,\"nutrition\":500,\"indulgences\":850,\"stress\":750,\"sleep\":780,"
                + "\"mindfulness\":650}}").getAsJsonObject());
        assertScoreCard(ActivitySubcategoryActivity.class, app.resources.ResourceIdsPrimary.page_lifestyleActivity_Score_title,
                "Physical health low");
        assertScoreCard(NutritionSubcategoryActivity.class, app.resources.R.string.nutrition_score, "Physical health fair");
        assertScoreCard(MentalSubcategoryActivity.class, app.resources.ResourceIdsPrimary.mentalWellbeingTitle,
                "Physical health good");
        assertScoreCard(MindfulnessSubcategoryActivity.class, app.resources.ResourceIdsPrimary.mindfulnessTitle,
                "Physical health very good");
    }

    /** A diet row bound again to another diet keeps that diet's title when the first one changes. */
    @Test
    public void reboundDietRowKeepsItsOwnTitle() {
        // The screen serves only as the context for the row's parent layout.
        Activity screen = Robolectric.buildActivity(NutritionSubcategoryActivity.class).setup().get();
        app.diet2.DietViewHolder row = app.diet2.DietViewHolder.Companion.create(new android.widget.FrameLayout(screen));
        androidx.lifecycle.MutableLiveData<String> first = new androidx.lifecycle.MutableLiveData<>("Vegan");
        // The first binding observes first; after the rebind below, a change to it must not reach
        // the row.
        row.bind(new app.diet2.DietUiModel(first, context -> kotlin.Unit.INSTANCE));
        row.bind(new app.diet2.DietUiModel(new androidx.lifecycle.MutableLiveData<>("Pescatarian"), context -> kotlin.Unit.INSTANCE));
        first.setValue("Vegetarian");
        // "Vegetarian" showing here would mean the first model's data still reaches the row after
        // the rebind.
        assertEquals("Pescatarian", ((TextView) row.itemView.findViewById(app.resources.IdRes.titleText)).getText().toString());
    }

    /**
     * The screen's text is gathered again on each poll, and every failure message carries all of
     * it so a mismatch can be read off.
     */
    private static void assertScoreCard(Class<? extends Activity> screen, int titleRes, String band) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        String title = activity.getString(titleRes);
        assertTrue(screen.getSimpleName() + " score not shown:\n" + texts(activity),
                SignedIn.waitFor(() -> texts(activity).contains(title), 15));
        // Checked once, right after the title appears, with no further wait for the band.
        assertTrue(screen.getSimpleName() + " band:\n" + texts(activity), texts(activity).contains(band));
    }

    /**
     * The financial wellbeing screen shows the label of the latest score the backend holds, also in
     * its summary title, which reads as plain text.
     */
    @Test
    public void financialDetailsShowTheScoreFromTheBackend() {
        // an older score stored before it, and a score of an earlier day stored after it, are not the current one
        SignedIn.call("POST", SignedIn.mePath() + "/financialscores",
                JsonParser.parseString("{\"score\":550,\"time\":\"2026-11-01T10:00:00Z\"}").getAsJsonObject());
        // Dated 1 December, this is the latest by time although it is posted second, so 64 is the
        // score the screen must show.
        SignedIn.call("POST", SignedIn.mePath() + "/financialscores",
                JsonParser.parseString("{\"score\":64,\"time\":\"2026-12-01T10:00:00Z\"}").getAsJsonObject());
        // Posted last but dated 20 November, so it must not count as current.
        SignedIn.call("POST", SignedIn.mePath() + "/financialscores",
                JsonParser.parseString("{\"score\":640,\"time\":\"2026-11-20T10:00:00Z\"}").getAsJsonObject());
        // labelForScore returns a resource id, or null when it gives no label, which the next line
        // rules out.
        Integer label = app.score.ScoreMapper.labelForScore(64);
        assertNotNull(label);

        Activity activity = Robolectric.buildActivity(ObveVelDetailsActivity.class).setup().get();
        String expected = activity.getString(label);
        assertTrue("score label not shown:\n" + texts(activity), SignedIn.waitFor(() -> {
            TextView scoreLabel = activity.findViewById(com.galbevex.welloneapp.R.id.score_label);
            // contentEquals compares the CharSequence from getText with the String without
            // converting it.
            return scoreLabel != null && expected.contentEquals(scoreLabel.getText());
        }, 15));
        TextView title = activity.findViewById(com.galbevex.welloneapp.R.id.financial_summary_title);
        String text = title.getText().toString();
        // Besides the label, the title must contain neither "#" nor "space".
        assertTrue("summary title: " + text, text.contains(expected) && !text.contains("#") && !text.contains("space"));
    }

    /**
     * The answers given on the questionnaire's sliders reach the backend, the worries (bills,
     * stress) counted reversed on the slider's scale of 10; the details then show the band they score.
     */
    @Test
    public void questionnaireAnswersReachTheBackend() {
        Activity activity = Robolectric.buildActivity(ObveVelQuestionsActivity.class).setup().get();
        List<SeekBar> sliders = new ArrayList<>();
        assertTrue("no sliders shown:\n" + texts(activity), SignedIn.waitFor(() -> {
            sliders.clear();
            collect(activity.getWindow().getDecorView(), SeekBar.class, sliders);
            // The list is cleared before each walk, so only a pass that sees exactly five shown
            // sliders ends the wait.
            return sliders.size() == 5;
        }, 10));
        // Each slider is dragged as a user does: touch, move, let go.
        for (int i = 0; i < sliders.size(); i++) {
            SeekBar slider = sliders.get(i);
            SeekBar.OnSeekBarChangeListener listener = shadowOf(slider).getOnSeekBarChangeListener();
            listener.onStartTrackingTouch(slider);
            // Slider i is set to i + 2, so the five answers are 2, 3, 4, 5 and 6.
            slider.setProgress(i + 2);
            listener.onStopTrackingTouch(slider);
            // Lets the app handle the answer before the next slider is touched.
            SignedIn.idle(1);
        }
        List<Button> buttons = new ArrayList<>();
        assertTrue("save button not enabled", SignedIn.waitFor(() -> {
            buttons.clear();
            collect(activity.getWindow().getDecorView(), Button.class, buttons);
            // The last shown button is taken as the save button; the next check proves it has
            // save_button's id.
            return !buttons.isEmpty() && buttons.get(buttons.size() - 1).isEnabled();
        }, 5));
        Button save = buttons.get(buttons.size() - 1);
        assertEquals(com.galbevex.welloneapp.R.id.save_button, save.getId());
        save.performClick();

        String path = SignedIn.mePath() + "/financialscores";
        // No score is seeded in this test, so exactly one stored entry means the saved answers
        // arrived; the wait allows up to 30.
        boolean received = SignedIn.waitFor(() -> SignedIn.call("GET", path, null).getAsJsonArray("data").size() == 1, 30);
        assertTrue("answers not received:\n" + texts(activity), received);
        JsonObject answers = SignedIn.call("GET", path, null).getAsJsonArray("data").get(0).getAsJsonObject();
        assertTrue("time missing in " + answers, answers.has("time"));
        // q1 to q3 are stored as given: 2, 3, 4. q4 and q5, set to 5 and 6, are stored reversed on
        // the scale of 10 as 5 and 4.
        int[] expected = {2, 3, 4, 10 - 5, 10 - 6};
        for (int i = 0; i < expected.length; i++) {
            assertEquals("q" + (i + 1) + " in " + answers, expected[i], answers.get("q" + (i + 1)).getAsInt());
        }

        // the details opened next show the band of the score computed from them: a mean of 3.6 of 10, 360 (fair)
        Activity details = Robolectric.buildActivity(ObveVelDetailsActivity.class).setup().get();
        // The five answers sum to 18, a mean of 3.6 of 10, which is 360 on the score scale.
        String band = details.getString(app.score.ScoreMapper.labelForScore(360));
        assertTrue("score label not shown:\n" + texts(details), SignedIn.waitFor(() -> {
            TextView scoreLabel = details.findViewById(com.galbevex.welloneapp.R.id.score_label);
            return scoreLabel != null && band.contentEquals(scoreLabel.getText());
        }, 15));
    }

    /**
     * Buttons are TextViews too, so their labels are part of the text; each view's text ends with
     * a newline, in tree order.
     */
    static String texts(Activity activity) {
        List<TextView> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), TextView.class, views);
        StringBuilder sb = new StringBuilder();
        for (TextView v : views) {
            sb.append(v.getText()).append('\n');
        }
        return sb.toString();
    }

    /**
     * Depth-first, parents before children. A view is kept only if isShown, so anything inside a
     * hidden or detached parent is skipped although its subtree is still walked.
     */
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
