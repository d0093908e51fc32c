package jobs.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import backend.LocalBackend;
import jobs.SignedIn;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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

    /**
     * The health score tab lists the daily scores with their change against the day before and the
     * domains that changed (the backend's answer to the delta request of each score).
     */
    @Test
    public void healthScoreTabListsTheDailyChange() {
        String scores = SignedIn.mePath() + "/healthscores";
        JsonObject yesterday = new JsonObject();
        yesterday.addProperty("date", LocalDate.now().minusDays(1).toString());
        yesterday.addProperty("score", 700.0);
        yesterday.add("subscores", JsonParser.parseString("{\"movement\":50}"));
        SignedIn.call("POST", scores, yesterday);
        JsonObject today = new JsonObject();
        today.addProperty("date", LocalDate.now().toString());
        today.addProperty("score", 742.0);
        today.add("subscores", JsonParser.parseString("{\"movement\":58}"));
        SignedIn.call("POST", scores, today);

        Activity overview = Robolectric.buildActivity(MeOverviewActivity.class).setup().get();
        ViewPager tabs = HealthScoreJobsTest.findView(overview.getWindow().getDecorView(), ViewPager.class);
        assertNotNull("overview tabs", tabs);
        tabs.setCurrentItem(1);
        View list = ((FragmentPagerAdapter) tabs.getAdapter()).getItem(1).getView();
        assertNotNull("health score tab", list);
        assertTrue("today's score and change", SignedIn.waitFor(() -> HealthScoreJobsTest.findText(list, "742") != null
                && HealthScoreJobsTest.findText(list, "+42") != null, 10));
        String movement = overview.getString(app.core.ResourceIds.domain_movement);
        assertNotNull("the change's movement part", HealthScoreJobsTest.findText(list, movement));
        assertNotNull("movement from 50 to 58", HealthScoreJobsTest.findText(list, "+8"));
    }

    /** The progress of a header section (its row carries the section's label as id), or -1. */
    private static int progressOf(Activity activity, int sectionId) {
        View row = activity.getWindow().getDecorView().findViewById(sectionId);
        ProgressBar progress = row == null ? null : row.findViewById(core.ViewIds.section_progress);
        return progress == null ? -1 : progress.getProgress();
    }
}
