/*
 * Checks the legacy rewards screens against a local backend under Robolectric: setUp starts the
 * backend and signs in, and tests seed earning models, earnings and reward bookings through
 * SignedIn.call before opening screens directly. Assertions poll the shown texts through Views or
 * read the intents the screens start. assertShows covers screens that only need to show one text,
 * pagerOf finds the page a screen shows, and purposeSubCategories builds part of the earning
 * model's JSON. tearDown waits a moment before stopping the backend.
 */
package jobs.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonParser;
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

/** The rewards overview lists the coach sections; its chat row opens the coach chat. */
@RunWith(RobolectricTestRunner.class)
public class RewardsOverviewTest {

    /**
     * Starts the backend before signing in, so each test runs as a signed-in user.
     */
    @Before
    public void setUp() {
        SignedIn.startBackend();
        SignedIn.signIn();
    }

    @After
    public void tearDown() {
        // the screens' requests still under way end here, not in the next test (their error snackbar)
        SignedIn.waitFor(() -> false, 1);
        // Only after that wait does the backend stop.
        LocalBackend.stop();
    }

    @Test
    public void chatSectionOpensTheCoachChat() {
        RewardsOverviewActivity activity = Robolectric.buildActivity(RewardsOverviewActivity.class).setup().get();
        // The showsText result is ignored; the call only measures and lays out the window so the
        // list builds its rows.
        SignedIn.idle(1);
        Views.showsText(activity, "");

        // The sections sit in a ListView with the platform list id.
        ListView sections = activity.findViewById(android.R.id.list);
        assertNotNull(sections);
        // Rows: the sections title, the coach, the chat, the goals.
        assertEquals(4, sections.getAdapter().getCount());
        // Index 2 is the chat row, the third after the title and the coach.
        int chat = 2;
        // performItemClick needs a row view, so one is built from the adapter; position and id are
        // both 2.
        sections.performItemClick(sections.getAdapter().getView(chat, null, sections), chat, chat);

        // The started intent must name the coach chat activity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CoachChatActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The rewards detail screens open and show their sections. */
    @Test
    public void rewardDetailScreensShowTheirSections() {
        // Each screen opens without seeded data and must show its fixed heading text.
        assertShows(com.ralnoto.tracker.legacy.features.rewards.details.coach.CoachDetailsActivity.class, "All coaching categories");
        assertShows(com.ralnoto.tracker.legacy.features.rewards.details.mind.MindDetailsActivity.class, "Daily lifestyle title");
        assertShows(com.ralnoto.tracker.legacy.features.rewards.details.weight.WeightDetailsActivity.class, "Weight details title");
        assertShows(com.ralnoto.tracker.legacy.features.rewards.details.goals.GoalsRewardsDetailsActivity.class, "Step goal");
        assertShows(com.ralnoto.tracker.legacy.features.rewards.details.purpose_and_community.PurposeAndCommunityDetailsActivity.class,
                "Purpose header title");
    }

    /**
     * The rewards page sums the user's earnings of the program's earning model per main
     * category: the mind details show the mind share (30 + 20 of 200 points) and the
     * quality-of-life questions' share (50 of 100), the purpose details the purpose share.
     */
    @Test
    public void detailsShowTheEarnedShares() {
        // The model gives the mind main category a share of 200 and its mind1 subcategory 100, and
        // adds six purpose subcategories of 20 each.
        SignedIn.call("POST", "/2/catalog/catearningmodels", JsonParser.parseString("{\"key\":\"wellbeing-2026\","
                + "\"name\":\"Wellbeing\",\"businessPeriod\":{\"startMonth\":1,\"noQuarters\":4},"
                + "\"mainCategoriesByKey\":{\"body\":{\"key\":\"body\",\"pointsShare\":100},"
                + "\"lifestyle\":{\"key\":\"lifestyle\",\"pointsShare\":100},\"mind\":{\"key\":\"mind\",\"pointsShare\":200},"
                + "\"purpose\":{\"key\":\"purpose\",\"pointsShare\":100}},"
                + "\"subCategoriesByKey\":{\"mind1\":{\"key\":\"mind1\",\"pointsShare\":100}"
                + purposeSubCategories() + "},\"valid\":true}").getAsJsonObject());
        // Two mind earnings of 30 and 20 on mind1, with distinct message ids q30 and q20 and
        // stamped with the current instant, total 50.
        for (int earned : new int[] {30, 20}) {
            SignedIn.call("POST", SignedIn.mePath() + "/earnings", JsonParser.parseString("{\"model\":\"wellbeing-2026\","
                    + "\"mainCategory\":\"mind\",\"subCategory\":\"mind1\",\"earned\":" + earned + ","
                    + "\"eventDetails\":{\"name\":\"eventQualityLifeQuestion\"},\"object\":{\"kind\":\"message\",\"id\":\"q" + earned + "\"},"
                    + "\"time\":\"" + java.time.Instant.now() + "\"}").getAsJsonObject());
        }
        // Purpose subcategories 1 and 3 earn 20 each, 40 in all.
        for (int purpose : new int[] {1, 3}) {
            SignedIn.call("POST", SignedIn.mePath() + "/earnings", JsonParser.parseString("{\"model\":\"wellbeing-2026\","
                    + "\"mainCategory\":\"purpose\",\"subCategory\":\"purpose" + purpose + "\",\"earned\":20,"
                    + "\"eventDetails\":{\"name\":\"eventPurposeCommunity" + purpose + "\"},\"object\":{\"kind\":\"message\",\"id\":\"p" + purpose + "\"},"
                    + "\"time\":\"" + java.time.Instant.now() + "\"}").getAsJsonObject());
        }

        // the rewards page loads the earnings; its year section opens the mind details
        org.robolectric.android.controller.ActivityController<?> rewards = Robolectric.buildActivity(
                com.ralnoto.tracker.legacy.features.rewards.points.ExtendedRewardsActivity.class).setup();
        // The rewards page is set up first and kept in a controller; the mind details are opened
        // while it stays alive.
        android.app.Activity mind = Robolectric.buildActivity(
                com.ralnoto.tracker.legacy.features.rewards.details.mind.MindDetailsActivity.class).setup().get();
        // With 50 earned, 50 of 200 shows as 25 done today and 50 of 100 as 50 answered; the limit
        // is 20 because the earnings load first.
        org.junit.Assert.assertTrue("mind shares not shown:\n" + Views.texts(mind.getWindow().getDecorView()),
                SignedIn.waitFor(() -> Views.showsText(mind, "25 done today")
                        && Views.showsText(mind, "50 answered"), 20));
        // the purpose share: 20 + 20 of 100 points
        android.app.Activity purpose = Robolectric.buildActivity(com.ralnoto.tracker.legacy.features.rewards.details
                .purpose_and_community.PurposeAndCommunityDetailsActivity.class).setup().get();
        // The purpose earnings, 20 + 20, show as 40 completed.
        org.junit.Assert.assertTrue("purpose share not shown:\n" + Views.texts(purpose.getWindow().getDecorView()),
                SignedIn.waitFor(() -> Views.showsText(purpose, "40 completed"), 10));
        // leaving the rewards page resets the points it loaded
        rewards.pause().stop().destroy();
    }

    /** The points history lists the user's bookings under the balance they add up to; the extended history shows it too. */
    @Test
    public void pointsHistoryListsTheBookings() {
        // The user's reward bookings path; each POST adds one booking.
        String rewards = SignedIn.mePath() + "/rewards";
        // Earns 120 and a day later spends 45, which leaves a balance of 75.
        SignedIn.call("POST", rewards, JsonParser.parseString("{\"earned\":120,\"time\":\"2026-12-14T09:00:00Z\","
                + "\"object\":{\"kind\":\"booking\",\"id\":\"b1\"}}").getAsJsonObject());
        SignedIn.call("POST", rewards, JsonParser.parseString("{\"spent\":45,\"time\":\"2026-12-15T09:00:00Z\","
                + "\"object\":{\"kind\":\"booking\",\"id\":\"b2\"}}").getAsJsonObject());

        // The history screen loads the bookings asynchronously.
        android.app.Activity history = Robolectric.buildActivity(
                com.ralnoto.tracker.legacy.activities.rewards.RewardsHistoryActivity.class).setup().get();
        // the balance (120 - 45), then each day newest first: its closing balance and its bookings
        org.junit.Assert.assertTrue("bookings not listed:\n" + Views.texts(history.getWindow().getDecorView()),
                SignedIn.waitFor(() -> {
                    // Each poll lays out the window again before reading its texts, since rows
                    // appear only after layout.
                    Views.showsText(history, "");
                    String shown = Views.texts(history.getWindow().getDecorView());
                    // Views.texts brackets each text in tree order, so adjacent brackets mean
                    // adjacent views: the 75 header, the later day closing at 75 with -45, the
                    // earlier day closing at 120 with 120, and -45 listed above the earned entry.
                    return shown.contains("[75][Points]")
                            && shown.contains("[75][Icon chevron down][Rw title spent points][-45]")
                            && shown.contains("[120][Icon chevron up][Rw title earned points][120]")
                            && shown.indexOf("[-45]") < shown.indexOf("[Rw title earned points]");
                }, 15));
        // the extended history's header shows the same balance
        android.app.Activity extended = Robolectric.buildActivity(
                com.ralnoto.tracker.legacy.features.rewards.history.ExtendedRewardsHistoryActivity.class).setup().get();
        // The extended history's header must show the same balance of 75.
        org.junit.Assert.assertTrue("balance not in the extended history:\n" + Views.texts(extended.getWindow().getDecorView()),
                SignedIn.waitFor(() -> Views.showsText(extended, "75 points"), 15));
    }

    /**
     * Appends six entries, purpose1 to purpose6 with a share of 20 each; each begins with a comma
     * because it follows the mind1 entry inside subCategoriesByKey.
     */
    private static String purposeSubCategories() {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= 6; i++) {
            sb.append(",\"purpose").append(i).append("\":{\"key\":\"purpose").append(i).append("\",\"pointsShare\":20}");
        }
        return sb.toString();
    }

    /** An untracked measurement of the body details opens its screen (blood pressure: the vitals tab). */
    @Test
    public void bodyDetailsOpenTheUntrackedMeasurement() {
        // The body details list untracked measurements, among them blood pressure.
        android.app.Activity body = Robolectric.buildActivity(
                com.ralnoto.tracker.legacy.features.rewards.details.body.BodyDetailsActivity.class).setup().get();
        org.junit.Assert.assertTrue("blood pressure not offered:\n" + Views.texts(body.getWindow().getDecorView()),
                SignedIn.waitFor(() -> Views.showsText(body, "Blood pressure title"), 10));
        // The tap reaches the nearest clickable view around the title.
        Views.clickText(body, "Blood pressure title");
        Intent next = shadowOf(body).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(com.ralnoto.tracker.legacy.features.rewards.details.bodynav.ExtendedBodyActivity.class.getName(),
                next.getComponent().getClassName());
        // The extended body screen is built from the started intent, so it receives that intent's
        // extras.
        android.app.Activity entry = Robolectric.buildActivity(
                com.ralnoto.tracker.legacy.features.rewards.details.bodynav.ExtendedBodyActivity.class, next).setup().get();
        org.junit.Assert.assertTrue("vitals page not shown:\n" + Views.texts(entry.getWindow().getDecorView()),
                SignedIn.waitFor(() -> {
                    // The pager is looked up again on each poll because it may not exist yet; the
                    // check reads the title of the current page.
                    androidx.viewpager.widget.ViewPager pages = pagerOf(entry.getWindow().getDecorView());
                    return pages != null && pages.getAdapter() != null
                            && "Vitals tab".contentEquals(pages.getAdapter().getPageTitle(pages.getCurrentItem()));
                }, 10));
    }

    /**
     * Depth-first search that returns the first ViewPager found below the view, or null when there
     * is none.
     */
    private static androidx.viewpager.widget.ViewPager pagerOf(android.view.View view) {
        if (view instanceof androidx.viewpager.widget.ViewPager) {
            return (androidx.viewpager.widget.ViewPager) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                androidx.viewpager.widget.ViewPager found = pagerOf(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Opens the screen with no intent and waits for the text; the failure message names the screen
     * and lists what it showed.
     */
    private static void assertShows(Class<? extends android.app.Activity> screen, String text) {
        android.app.Activity activity = Robolectric.buildActivity(screen).setup().get();
        org.junit.Assert.assertTrue(screen.getSimpleName() + " does not show " + text + ":\n"
                + Views.texts(activity.getWindow().getDecorView()),
                SignedIn.waitFor(() -> Views.showsText(activity, text), 10));
    }
}
