/*
 * Seeds the local backend with a health score and earlier nutrition answers, then opens the
 * nutrition screen and checks what it reads back and what it sends. Both tests post a healthscore
 * entry with a nutrition subscore before the answers. The first test waits for the summary text to
 * show the date of the last answers in the screen's own format. The second answers two listed
 * questions again through their rows and polls the backend until both new values appear. Teardown
 * cancels scheduled work before stopping the backend.
 */
package jobs.body;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.LocalBackend;
import jobs.SignedIn;

import com.galbevex.welloneapp.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralnoto.tracker.legacy.activities.NutritionActivity;
import com.ralnoto.tracker.legacy.utils.NutritionUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The nutrition screen shows the date of the user's last nutrition answers from the backend, and answers given there reach it. */
@RunWith(RobolectricTestRunner.class)
public class NutritionJobTest {

    @Before
    public void setUp() {
        SignedIn.startBackend();
        SignedIn.signIn();
    }

    @After
    public void tearDown() throws Exception {
        jobs.Work.cancelAll();
        LocalBackend.stop();
    }

    @Test
    public void lastAnswersOfTheUserAreShown() {
        String me = SignedIn.mePath();
        // Three days back in milliseconds, computed as a long: 3 × 24 × 3600 × 1000 = 259,200,000.
        Date answered = new Date(System.currentTimeMillis() - 3L * 24 * 3600 * 1000);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        // The 'Z' in the pattern is literal text, so the formatter itself is set to UTC for the
        // time to really be UTC; the day format has no zone set and uses the default zone.
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        JsonObject score = new JsonObject();
        score.addProperty("kind", "healthscore");
        score.addProperty("date", day.format(new Date()));
        score.addProperty("time", iso.format(new Date()));
        score.addProperty("score", 70);
        JsonObject subscores = new JsonObject();
        subscores.addProperty("nutrition", 62);
        score.add("subscores", subscores);
        SignedIn.call("POST", me + "/healthscores", score);

        JsonObject nutrition = new JsonObject();
        nutrition.addProperty("kind", "nutrition");
        nutrition.addProperty("time", iso.format(answered));
        // Only q02 is answered; this test checks the date of the answers, not their content.
        nutrition.addProperty("q02", 3.0);
        nutrition.addProperty("valid", true);
        SignedIn.call("POST", me + "/nutritions", nutrition);

        Activity screen = Robolectric.buildActivity(NutritionActivity.class).setup().get();
        TextView summary = screen.findViewById(R.id.summaryText);
        // The expected text uses the app's own lastAnswerDateFormat pattern in the default zone,
        // so it matches whichever fields that pattern shows of the time three days back.
        String expected = new SimpleDateFormat(screen.getString(R.string.lastAnswerDateFormat)).format(answered);
        // The backend is read in the background, so the summary is polled rather than checked
        // once.
        assertTrue("last answer date shown: " + summary.getText(),
                SignedIn.waitFor(() -> expected.contentEquals(summary.getText()), 20));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.summaryContent).getVisibility());
    }

    /** The user answers a yes/no and a frequency question again on the screen; the answers reach the backend. */
    @Test
    public void yesNoAndFrequencyAnswersReachTheBackend() throws Exception {
        String me = SignedIn.mePath();
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject score = new JsonObject();
        score.addProperty("kind", "healthscore");
        score.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        score.addProperty("time", iso.format(new Date()));
        score.addProperty("score", 70);
        JsonObject subscores = new JsonObject();
        subscores.addProperty("nutrition", 62);
        score.add("subscores", subscores);
        SignedIn.call("POST", me + "/healthscores", score);
        JsonObject nutrition = new JsonObject();
        nutrition.addProperty("kind", "nutrition");
        // The earlier answers are dated one day back: q01 answered true and q15 answered 1.0.
        nutrition.addProperty("time", iso.format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000)));
        nutrition.addProperty("q01", true);
        nutrition.addProperty("q15", 1.0);
        nutrition.addProperty("valid", true);
        SignedIn.call("POST", me + "/nutritions", nutrition);

        Activity screen = Robolectric.buildActivity(NutritionActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Two items are expected, one for each question answered earlier.
        assertTrue("earlier answers listed", SignedIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 20));
        // the answers come in question order: Q01 (yes/no), then Q15 (frequency)
        answer(list, 0, R.id.rd);
        answer(list, 1, R.id.ud);

        // The expected value comes from the app's own weightFor for Q15, so the check follows
        // whatever weight OFTEN has for that question.
        double often = NutritionUtils.NutritionFrequency.OFTEN.weightFor("Q15");
        assertTrue("answers uploaded", SignedIn.waitFor(() -> {
            // Each round reports a connected network before reading, so uploads that wait for a
            // network get to run.
            jobs.Work.networkConnected();
            boolean no = false;
            boolean oftenSent = false;
            for (JsonElement item : SignedIn.call("GET", me + "/nutritions", null).getAsJsonArray("data")) {
                JsonObject answers = item.getAsJsonObject();
                // The collection also holds the seeded entry, so every item is scanned: no turns
                // true only for an item whose q01 is false, and oftenSent only for a q15 within
                // 0.001 of the OFTEN weight.
                no |= answers.has("q01") && !answers.get("q01").getAsBoolean();
                oftenSent |= answers.has("q15") && Math.abs(answers.get("q15").getAsDouble() - often) < 0.001;
            }
            return no && oftenSent;
        }, 30));
    }

    /** Opens the row's answer (its edit button), checks the radio and submits. */
    private static void answer(RecyclerView list, int position, int radio) {
        // The row is looked up again before each click, after a new layout, instead of one view
        // being held across the steps.
        row(list, position).findViewById(R.id.Vb).performClick();
        SignedIn.idle(1);
        ((RadioButton) row(list, position).findViewById(radio)).performClick();
        row(list, position).findViewById(R.id.qf).performClick();
        SignedIn.idle(1);
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out; the
        // 4000-pixel height lays out both rows.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
