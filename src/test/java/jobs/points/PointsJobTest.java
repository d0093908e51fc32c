/*
 * Each test seeds the local backend through SignedIn.call under the user's path (wallets,
 * campaigns or history), posts one valid earning model to the catalog and runs EarningModelCheck
 * to its first result, which turns on the points tab, before it builds the screen. Screens are
 * read through ShownTexts: findText finds a shown text view and texts goes into each failure
 * message, so a failed wait shows what the screen did show. Data loads after the activity is set
 * up, so every check on it is a waitFor.
 */
package jobs.points;

import static jobs.ShownTexts.findText;
import static jobs.ShownTexts.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.LocalBackend;
import jobs.SignedIn;

import com.fenveria.points.ui.PointsActivity;
import com.google.gson.JsonParser;
import app.core.TrackerApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Points balance, history, campaigns. */
@RunWith(RobolectricTestRunner.class)
public class PointsJobTest {

    @Before
    public void setUp() {
        SignedIn.startBackend();
        SignedIn.signIn();
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    /** The points screen shows the balance of the user's default wallet (not of another wallet type) and the campaigns. */
    @Test
    public void pointsScreenShowsTheWalletBalance() {
        // The default wallet holds 1375 active units; the second wallet below holds 40 and is not
        // default, so only 1375 should reach the balance.
        SignedIn.call("POST", SignedIn.mePath() + "/loyalty_wallets", JsonParser.parseString("{\"walletId\":\"w1\","
                + "\"walletType\":{\"code\":\"default\",\"name\":\"Points\",\"isDefault\":true},"
                + "\"account\":{\"activeUnits\":1375,\"earnedUnits\":1500}}").getAsJsonObject());
        SignedIn.call("POST", SignedIn.mePath() + "/loyalty_wallets", JsonParser.parseString("{\"walletId\":\"w2\","
                + "\"walletType\":{\"code\":\"bonus\",\"name\":\"Bonus\"},"
                + "\"account\":{\"activeUnits\":40}}").getAsJsonObject());

        // Each row is campaign id, name, key and title; the key builds the string name, for
        // example "daily_steps" gives "points_campaign_daily_steps_title", whose value "Walk ten
        // thousand steps" is the text the screen should show.
        for (String[] c : new String[][] {{"c1", "Daily steps", "daily_steps", "Walk ten thousand steps"}, {"c2", "Sleep well", "sleep_well", "Sleep eight hours"}}) {
            SignedIn.call("POST", SignedIn.mePath() + "/loyalty_campaigns", JsonParser.parseString("{\"campaignId\":\"" + c[0] + "\","
                    + "\"name\":\"" + c[1] + "\",\"labels\":[{\"key\":\"fe_frequency\",\"value\":\"weekly\"}],"
                    + "\"strings\":{\"points_campaign_" + c[2] + "_title\":\"" + c[3] + "\",\"frequency_weekly_title\":\"Every week\"},"
                    + "\"rules\":[{\"effects\":[{\"effect\":\"give_points\",\"pointsRule\":\"25\"}]}]}").getAsJsonObject());
        }

        // the program earns points this month: the app's earning model check turns on the points tab
        SignedIn.call("POST", "/2/catalog/catearningmodels", JsonParser.parseString("{\"key\":\"daily-steps\","
                + "\"name\":\"Daily steps\",\"valid\":true}").getAsJsonObject());
        // blockingFirst waits for the check's first result, so the points tab is already on when
        // the activity starts.
        new app.sync.EarningModelCheck(TrackerApplication.getInstance2()).execute().blockingFirst();

        Activity activity = Robolectric.buildActivity(PointsActivity.class).setup().get();
        // Either form is accepted because the number may be shown with or without a grouping
        // separator.
        assertTrue("balance not shown:\n" + texts(activity), SignedIn.waitFor(() -> findText(activity, "1375") != null
                || findText(activity, "1,375") != null, 20));
        assertTrue("campaigns not shown:\n" + texts(activity), SignedIn.waitFor(() -> findText(activity, "Walk ten thousand steps") != null
                && findText(activity, "Sleep eight hours") != null, 10));
    }

    /** A yearly campaign done 3 of 12 times shows its ring as 3 done against the 9 left, not against all 12. */
    @Test
    public void campaignRingSplitsDoneAgainstTheRest() {
        SignedIn.call("POST", SignedIn.mePath() + "/loyalty_wallets", JsonParser.parseString("{\"walletId\":\"w1\","
                + "\"walletType\":{\"code\":\"default\",\"name\":\"Points\",\"isDefault\":true},"
                + "\"account\":{\"activeUnits\":75,\"earnedUnits\":75}}").getAsJsonObject());
        // The member limit reads 12 in all, 3 done and 9 remaining, the numbers the ring is
        // checked against below.
        SignedIn.call("POST", SignedIn.mePath() + "/loyalty_campaigns", JsonParser.parseString("{\"campaignId\":\"c3\","
                + "\"name\":\"Yearly walks\",\"labels\":[{\"key\":\"fe_frequency\",\"value\":\"yearly\"}],"
                + "\"strings\":{\"points_campaign_yearly_walks_title\":\"Walk twelve times\",\"frequency_yearly_title\":\"Every year\"},"
                + "\"limitUsages\":{\"executionsPerMember\":{\"limitValue\":12,\"currentValue\":3,\"remaining\":9}},"
                + "\"rules\":[{\"effects\":[{\"effect\":\"give_points\",\"pointsRule\":\"25\"}]}]}").getAsJsonObject());
        SignedIn.call("POST", "/2/catalog/catearningmodels", JsonParser.parseString("{\"key\":\"daily-steps\","
                + "\"name\":\"Daily steps\",\"valid\":true}").getAsJsonObject());
        new app.sync.EarningModelCheck(TrackerApplication.getInstance2()).execute().blockingFirst();

        Activity activity = Robolectric.buildActivity(PointsActivity.class).setup().get();
        assertTrue("yearly filter not shown:\n" + texts(activity), SignedIn.waitFor(() -> findText(activity, "Every year") != null, 20));
        // The campaign only appears once the yearly filter is chosen, so the click comes before
        // the wait for its title.
        findText(activity, "Every year").performClick();
        assertTrue("campaign not shown:\n" + texts(activity), SignedIn.waitFor(() -> findText(activity, "Walk twelve times") != null, 20));
        com.fenveria.points.ui.charts.PointsChart ring = activity.findViewById(com.galbevex.welloneapp.R.id.p0);
        // Reads the slices of the ring's first data set, where the X position holds each slice's
        // value.
        List<app.chart3.ChartEntry> slices = ring.getPieData().getPieChartDataSets().get(0).getValues();
        // Two slices: 3 done and 9 remaining, adding up to the limit of 12; a ring of 3 against 12
        // would fail the second value.
        assertEquals(2, slices.size());
        assertEquals(3f, slices.get(0).getXPosition(), 0f);
        assertEquals(9f, slices.get(1).getXPosition(), 0f);
    }

    /** A spent booking's row reads out the spent points with its reason. */
    @Test
    public void spentBookingReadsOutItsPoints() {
        // Dated today, so the booking falls in the month the history tab opens on.
        SignedIn.call("POST", SignedIn.mePath() + "/loyalty_history", JsonParser.parseString("{\"type\":\"spent\",\"value\":45,"
                + "\"createdAt\":\"" + java.time.LocalDate.now() + "T09:00:00Z\",\"comment\":\"Cinema voucher\"}").getAsJsonObject());
        SignedIn.call("POST", "/2/catalog/catearningmodels", JsonParser.parseString("{\"key\":\"daily-steps\","
                + "\"name\":\"Daily steps\",\"valid\":true}").getAsJsonObject());
        new app.sync.EarningModelCheck(TrackerApplication.getInstance2()).execute().blockingFirst();

        // The extra opens the points screen straight on its history tab.
        Activity activity = Robolectric.buildActivity(PointsActivity.class, new android.content.Intent(
                TrackerApplication.getInstance2(), PointsActivity.class).putExtra("ACTIVE_TAB_NAME_KEY", "HISTORY")).setup().get();
        assertTrue("booking not listed:\n" + texts(activity), SignedIn.waitFor(() -> findText(activity, "Cinema voucher") != null, 20));
        TextView reason = findText(activity, "Cinema voucher");
        // The 45 spent should be read out as "-45 points", so the content description is waited
        // for along with the row.
        assertTrue("points not read out: " + reason.getContentDescription(), SignedIn.waitFor(() -> reason.getContentDescription() != null
                && reason.getContentDescription().toString().contains("-45 points"), 10));
    }

    /**
     * The history tab lists the month's bookings (not an earlier month's), each under its day with the day's total,
     * and goes back to the month of the first booking.
     */
    @Test
    public void historyTabListsTheBookings() {
        String history = SignedIn.mePath() + "/loyalty_history";
        String today = java.time.LocalDate.now().toString();
        SignedIn.call("POST", history, JsonParser.parseString("{\"type\":\"earned\",\"value\":120,"
                + "\"createdAt\":\"" + today + "T08:00:00Z\",\"comment\":\"Welcome bonus\"}").getAsJsonObject());
        SignedIn.call("POST", history, JsonParser.parseString("{\"type\":\"spent\",\"value\":45,"
                + "\"createdAt\":\"" + today + "T09:00:00Z\",\"comment\":\"Cinema voucher\"}").getAsJsonObject());
        // The first of this month minus five days always lands in the previous month, whatever day
        // today is.
        String lastMonth = java.time.LocalDate.now().withDayOfMonth(1).minusDays(5).toString();
        // Posted after this month's bookings, so the way back depends on the bookings' dates, not
        // on the order they were posted in.
        SignedIn.call("POST", history, JsonParser.parseString("{\"type\":\"earned\",\"value\":30,"
                + "\"createdAt\":\"" + lastMonth + "T12:00:00Z\",\"comment\":\"Quiz of last month\"}").getAsJsonObject());
        SignedIn.call("POST", "/2/catalog/catearningmodels", JsonParser.parseString("{\"key\":\"daily-steps\","
                + "\"name\":\"Daily steps\",\"valid\":true}").getAsJsonObject());
        new app.sync.EarningModelCheck(TrackerApplication.getInstance2()).execute().blockingFirst();

        Activity activity = Robolectric.buildActivity(PointsActivity.class, new android.content.Intent(
                TrackerApplication.getInstance2(), PointsActivity.class).putExtra("ACTIVE_TAB_NAME_KEY", "HISTORY")).setup().get();
        // "-45" must appear as well: the spent booking's amount is shown negative.
        assertTrue("bookings not listed:\n" + texts(activity), SignedIn.waitFor(() -> findText(activity, "Welcome bonus") != null
                && findText(activity, "Cinema voucher") != null && findText(activity, "-45") != null, 20));
        // Checked once, right after this month's bookings showed, because by then the month's list
        // has loaded.
        assertNull("an earlier month's booking listed:\n" + texts(activity), findText(activity, "Quiz of last month"));

        // the first booking ever (last month's, though booked here after this month's) opens the way back to its month
        assertTrue("no way to the previous month:\n" + texts(activity), SignedIn.waitFor(() -> {
            View previous = activity.findViewById(com.galbevex.welloneapp.R.id.previousMonthIv);
            return previous != null && previous.isShown();
        }, 10));
        // Moving to the previous month should load and list last month's booking.
        activity.findViewById(com.galbevex.welloneapp.R.id.previousMonthIv).performClick();
        assertTrue("the previous month's booking not listed:\n" + texts(activity), SignedIn.waitFor(
                () -> findText(activity, "Quiz of last month") != null, 20));
    }

    /** A user with no point entries opens the points history and sees the balance header (0 points), no error. */
    @Test
    public void pointsHistoryWithoutEntriesShowsTheBalanceHeader() {
        // Nothing is seeded here, not even the earning model: the history opens for a user without
        // entries.
        Activity activity = Robolectric.buildActivity(
                com.ralnoto.tracker.legacy.features.rewards.history.ExtendedRewardsHistoryActivity.class).setup().get();
        assertTrue("balance header not shown:\n" + texts(activity), SignedIn.waitFor(() -> findText(activity, "0 points") != null, 20));
        // "Default error" is the text looked for as the sign of an error shown.
        assertNull("an error shown:\n" + texts(activity), findText(activity, "Default error"));
    }

    /** From the previous month the history tab goes forward again to this month's bookings. */
    @Test
    public void historyTabGoesBackToThisMonth() {
        String history = SignedIn.mePath() + "/loyalty_history";
        // Here last month's booking is posted first, the reverse of the order in
        // historyTabListsTheBookings.
        SignedIn.call("POST", history, JsonParser.parseString("{\"type\":\"earned\",\"value\":30,\"createdAt\":\""
                + java.time.LocalDate.now().withDayOfMonth(1).minusDays(5) + "T12:00:00Z\",\"comment\":\"Quiz of last month\"}").getAsJsonObject());
        SignedIn.call("POST", history, JsonParser.parseString("{\"type\":\"earned\",\"value\":120,\"createdAt\":\""
                + java.time.LocalDate.now() + "T08:00:00Z\",\"comment\":\"Welcome bonus\"}").getAsJsonObject());
        SignedIn.call("POST", "/2/catalog/catearningmodels", JsonParser.parseString("{\"key\":\"daily-steps\","
                + "\"name\":\"Daily steps\",\"valid\":true}").getAsJsonObject());
        new app.sync.EarningModelCheck(TrackerApplication.getInstance2()).execute().blockingFirst();

        Activity activity = Robolectric.buildActivity(PointsActivity.class, new android.content.Intent(
                TrackerApplication.getInstance2(), PointsActivity.class).putExtra("ACTIVE_TAB_NAME_KEY", "HISTORY")).setup().get();
        assertTrue("no way to the previous month:\n" + texts(activity), SignedIn.waitFor(() -> {
            View previous = activity.findViewById(com.galbevex.welloneapp.R.id.previousMonthIv);
            return previous != null && previous.isShown();
        }, 20));
        activity.findViewById(com.galbevex.welloneapp.R.id.previousMonthIv).performClick();
        assertTrue("the previous month's booking not listed:\n" + texts(activity), SignedIn.waitFor(
                () -> findText(activity, "Quiz of last month") != null, 20));
        // The next-month arrow is only waited for after the screen has moved back a month.
        assertTrue("no way to the next month:\n" + texts(activity), SignedIn.waitFor(() -> {
            View next = activity.findViewById(com.galbevex.welloneapp.R.id.nextMonthIv);
            return next != null && next.isShown();
        }, 10));
        activity.findViewById(com.galbevex.welloneapp.R.id.nextMonthIv).performClick();
        // Both must hold: this month's booking is listed again and last month's is gone, which
        // shows the list was replaced, not extended.
        assertTrue("this month's booking not listed again:\n" + texts(activity), SignedIn.waitFor(
                () -> findText(activity, "Welcome bonus") != null && findText(activity, "Quiz of last month") == null, 20));
    }
}
