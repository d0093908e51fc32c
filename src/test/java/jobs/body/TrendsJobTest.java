package jobs.body;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.LocalBackend;
import jobs.SignedIn;

import com.galbevex.welloneapp.R;
import com.google.gson.JsonObject;
import com.ralnoto.tracker.legacy.activities.LifestyleActivitiesActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J27: the trends screen sums the user's daily summaries of the period in its header. */
@RunWith(RobolectricTestRunner.class)
public class TrendsJobTest {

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
    public void headerSumsTheSummariesOfThePeriod() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        JsonObject summary = new JsonObject();
        summary.addProperty("kind", "summary");
        summary.addProperty("date", today);
        summary.addProperty("steps", 4321);
        summary.addProperty("workouts", 2);
        summary.addProperty("duration", 3600);
        summary.addProperty("distance", 5000);
        summary.addProperty("energy", 300);
        summary.addProperty("ascent", 20);
        String me = SignedIn.mePath();
        SignedIn.call("POST", me + "/summaries", summary);
        summary.addProperty("workouts", 1);
        SignedIn.call("POST", me + "/summaries", summary);

        Activity trends = Robolectric.buildActivity(LifestyleActivitiesActivity.class).setup().get();
        View root = trends.getWindow().getDecorView();
        assertTrue("header shows 3 workouts", SignedIn.waitFor(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return hasText(root, R.id.lifestyle_workouts, "3");
        }, 20));
    }

    static boolean hasText(View view, int id, String text) {
        if (view.getId() == id && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), id, text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
