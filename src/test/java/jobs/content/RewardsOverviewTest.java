package jobs.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import backend.LocalBackend;
import jobs.SignedIn;

import com.ralnoto.tracker.legacy.activities.coach.CoachChatActivity;
import com.ralnoto.tracker.legacy.activities.rewards.RewardsOverviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J43: the rewards overview lists the coach sections; its chat row opens the coach chat. */
@RunWith(RobolectricTestRunner.class)
public class RewardsOverviewTest {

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
    public void chatSectionOpensTheCoachChat() {
        RewardsOverviewActivity activity = Robolectric.buildActivity(RewardsOverviewActivity.class).setup().get();
        SignedIn.idle(1);
        Views.showsText(activity, "");

        ListView sections = activity.findViewById(android.R.id.list);
        assertNotNull(sections);
        // Rows: the sections title, the coach, the chat, the goals.
        assertEquals(4, sections.getAdapter().getCount());
        int chat = 2;
        sections.performItemClick(sections.getAdapter().getView(chat, null, sections), chat, chat);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CoachChatActivity.class.getName(), next.getComponent().getClassName());
    }

    /** J43: the rewards detail screens open and show their sections. */
    @Test
    public void rewardDetailScreensShowTheirSections() {
        assertShows(com.ralnoto.tracker.legacy.features.rewards.details.coach.CoachDetailsActivity.class, "All coaching categories");
        assertShows(com.ralnoto.tracker.legacy.features.rewards.details.mind.MindDetailsActivity.class, "Daily lifestyle title");
        assertShows(com.ralnoto.tracker.legacy.features.rewards.details.weight.WeightDetailsActivity.class, "Weight details title");
        assertShows(com.ralnoto.tracker.legacy.features.rewards.details.goals.GoalsRewardsDetailsActivity.class, "Step goal");
        assertShows(com.ralnoto.tracker.legacy.features.rewards.details.purpose_and_community.PurposeAndCommunityDetailsActivity.class,
                "Purpose header title");
    }

    private static void assertShows(Class<? extends android.app.Activity> screen, String text) {
        android.app.Activity activity = Robolectric.buildActivity(screen).setup().get();
        org.junit.Assert.assertTrue(screen.getSimpleName() + " does not show " + text + ":\n"
                + Views.texts(activity.getWindow().getDecorView()),
                SignedIn.waitFor(() -> Views.showsText(activity, text), 10));
    }
}
