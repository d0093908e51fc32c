package jobs.goals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import backend.LocalBackend;

import com.fenveria.points.ui.PointsActivity;
import com.galbevex.welloneapp.R;
import com.ralnoto.tracker.legacy.activities.coach.CoachChatActivity;
import com.ralnoto.tracker.legacy.activities.coach.CoachGoalsUnifiedViewActivity;
import com.ralnoto.tracker.legacy.activities.rewards.RewardsOverviewActivity;
import com.ralnoto.tracker.legacy.features.achievements.EarnedAchievementsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J38, J39, J40, J42, J43: each signed-in screen opens and loads its content from the backend. */
@RunWith(RobolectricTestRunner.class)
public class ScreensLoadTest {

    @Before
    public void setUp() {
        LocalBackend.start(8080);
        SignIn.seededAccount();
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    private static Activity openAndExpectRequests(Class<? extends Activity> screen) {
        int before = LocalBackend.requestCount();
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        assertTrue(screen.getSimpleName() + " sent no request",
                SignIn.waitFor(() -> LocalBackend.requestCount() > before, 5_000));
        return activity;
    }

    @Test
    public void coachGoalsLoad() { // J38
        openAndExpectRequests(CoachGoalsUnifiedViewActivity.class);
    }

    @Test
    public void coachChatLoadsMessages() { // J39
        openAndExpectRequests(CoachChatActivity.class);
    }

    @Test
    public void earnedAchievementsLoad() { // J40
        openAndExpectRequests(EarnedAchievementsActivity.class);
    }

    @Test
    public void pointsShowThePointsPagesWithoutAwoOffer() { // J42
        Activity points = openAndExpectRequests(PointsActivity.class);
        assertTrue("points pages not shown", SignIn.waitFor(
                () -> points.findViewById(R.id.pointsViewPagerLayout).getVisibility() == View.VISIBLE, 5_000));
        assertEquals(View.GONE, points.findViewById(R.id.awoViewLayout).getVisibility());
    }

    @Test
    public void rewardsOverviewLoads() { // J43
        openAndExpectRequests(RewardsOverviewActivity.class);
    }
}
