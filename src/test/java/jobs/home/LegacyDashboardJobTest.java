package jobs.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import backend.LocalBackend;
import jobs.SignedIn;

import com.google.gson.JsonObject;
import com.ralnoto.tracker.legacy.activities.MeOverviewActivity;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job J14: the legacy dashboard (Me overview) with the health score's sections in its header. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class LegacyDashboardJobTest {

    @Before
    public void setUp() {
        SignedIn.startBackend();
        SignedIn.signIn();
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    /** The header's lifestyle, body and feelings sections show the components of the latest score. */
    @Test
    public void headerSectionsShowTheLatestScoresComponents() {
        JsonObject score = new JsonObject();
        score.addProperty("date", LocalDate.now().toString());
        score.addProperty("score", 742.4);
        JsonObject components = new JsonObject();
        components.addProperty("lifestyle", 610);
        components.addProperty("body", 720);
        components.addProperty("feelings", 830);
        score.add("components", components);
        SignedIn.call("POST", SignedIn.mePath() + "/healthscores", score);

        Activity overview = Robolectric.buildActivity(MeOverviewActivity.class).setup().get();
        assertTrue("sections filled", SignedIn.waitFor(() -> progressOf(overview, app.core.ResourceIds.section_lifestyle) == 610
                && progressOf(overview, app.core.ResourceIds.section_body) == 720
                && progressOf(overview, app.core.ResourceIds.section_feelings) == 830, 10));
    }

    /** The progress of a header section (its row carries the section's label as id), or -1. */
    private static int progressOf(Activity activity, int sectionId) {
        View row = activity.getWindow().getDecorView().findViewById(sectionId);
        ProgressBar progress = row == null ? null : row.findViewById(core.ViewIds.section_progress);
        return progress == null ? -1 : progress.getProgress();
    }
}
