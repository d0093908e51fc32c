package jobs.body;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import backend.LocalBackend;
import jobs.SignedIn;

import com.galbevex.welloneapp.R;
import com.google.gson.JsonObject;
import com.ralnoto.tracker.legacy.activities.NutritionActivity;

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

/** J26: the nutrition screen shows the date of the user's last nutrition answers from the backend. */
@RunWith(RobolectricTestRunner.class)
public class NutritionJobTest {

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
    public void lastAnswersOfTheUserAreShown() {
        String me = SignedIn.mePath();
        Date answered = new Date(System.currentTimeMillis() - 3L * 24 * 3600 * 1000);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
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
        nutrition.addProperty("q02", 3.0);
        nutrition.addProperty("valid", true);
        SignedIn.call("POST", me + "/nutritions", nutrition);

        Activity screen = Robolectric.buildActivity(NutritionActivity.class).setup().get();
        TextView summary = screen.findViewById(R.id.summaryText);
        String expected = new SimpleDateFormat(screen.getString(R.string.lastAnswerDateFormat)).format(answered);
        assertTrue("last answer date shown: " + summary.getText(),
                SignedIn.waitFor(() -> expected.contentEquals(summary.getText()), 20));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.summaryContent).getVisibility());
    }
}
