/*
 * Robolectric tests of the legacy Me overview screen, each run against a local backend that setUp
 * starts and signs into and tearDown stops. Each test first stores data through SignedIn.call,
 * then builds MeOverviewActivity, moves to a tab or page, and polls with SignedIn.waitFor until
 * the views show that data. The private helpers find views the tests check: the dashboard's card
 * list, a header section's progress bar and the stats tab's chart. The last test builds its own
 * tab row and empty pager to check that measuring them works.
 */
package jobs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.challenges.list.DashboardAdapter2;
import app.challenges.list.DashboardItem;
import app.challenges.list.DashboardView;
import app.core.TrackerApplication;
import app.sync.CatalogActivitySync;
import backend.LocalBackend;
import jobs.SignedIn;

import com.galbevex.welloneapp.R;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnoto.tracker.legacy.activities.MeOverviewActivity;
import com.ralnoto.tracker.legacy.activities.StepsManualEntryActivity;
import com.ralnoto.tracker.legacy.activities.WorkoutManualEntryActivity;
import com.ralnoto.tracker.legacy.view.ComparisonChart;
import com.ralnoto.tracker.legacy.view.viewpager.ScrollableMatchParentTabLayout;
import com.ralnoto.tracker.legacy.view.viewpager.WrapContentViewPager;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The legacy dashboard (Me overview) with the health score's sections in its header. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class LegacyDashboardJobTest {

    /**
     * The backend must be running before signIn can reach it, so the two calls stay in this order.
     */
    @Before
    public void setUp() {
        SignedIn.startBackend();
        SignedIn.signIn();
    }

    @After
    public void tearDown() {
        // Stopping the backend after every test keeps each test's posted scores and entries out of
        // the next test.
        LocalBackend.stop();
    }

    /** The header's lifestyle, body and feelings sections show the components of the latest score. */
    @Test
    public void headerSectionsShowTheLatestScoresComponents() {
        // The score carries today's date, so it is the latest score when the overview loads.
        JsonObject score = new JsonObject();
        score.addProperty("date", LocalDate.now().toString());
        score.addProperty("score", 742.4);
        JsonObject components = new JsonObject();
        components.addProperty("lifestyle", 610);
        components.addProperty("body", 720);
        components.addProperty("feelings", 830);
        score.add("components", components);
        // Posted before the activity is built, so the overview's first load can already return it.
        SignedIn.call("POST", SignedIn.mePath() + "/healthscores", score);

        Activity overview = Robolectric.buildActivity(MeOverviewActivity.class).setup().get();
        // progressOf gives -1 while a row or its bar is missing, so the condition stays false
        // until all three sections are filled.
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
        // Two scores a day apart give a change to show: 742 - 700 = +42 overall, and movement 58 -
        // 50 = +8.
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
        // Tab 1 is the health score list, and tab 2 is the stats chart that openStatsChart opens.
        tabs.setCurrentItem(1);
        View list = ((FragmentPagerAdapter) tabs.getAdapter()).getItem(1).getView();
        assertNotNull("health score tab", list);
        // Polls until the list shows today's score and its change from yesterday's 700.
        assertTrue("today's score and change", SignedIn.waitFor(() -> HealthScoreJobsTest.findText(list, "742") != null
                && HealthScoreJobsTest.findText(list, "+42") != null, 10));
        // The domain label comes from resources, so the check does not depend on the label's
        // wording.
        String movement = overview.getString(app.core.ResourceIds.domain_movement);
        assertNotNull("the change's movement part", HealthScoreJobsTest.findText(list, movement));
        assertNotNull("movement from 50 to 58", HealthScoreJobsTest.findText(list, "+8"));
    }

    /**
     * The stats tab charts the peers' scores (the backend's percentiles, counted in bars of 50
     * points) and marks the bars of the user's latest score and of the peers' mean.
     */
    @Test
    public void statsTabComparesTheScoreWithThePeers() {
        // Two inputs: the user's latest score, then the peers' aggregates with their mean and
        // percentiles.
        SignedIn.call("POST", SignedIn.mePath() + "/healthscores", JsonParser.parseString("{\"date\":\""
                + LocalDate.now() + "\",\"score\":742.4}").getAsJsonObject());
        SignedIn.call("POST", "/2/data/aggregates", JsonParser.parseString(
                "{\"score\":{\"mean\":554.4,\"percentiles\":[320,520,540,560,742,810]}}").getAsJsonObject());

        ComparisonChart chart = openStatsChart();
        assertTrue("user and mean marked", SignedIn.waitFor(() -> chart.getHighlighted() != null
                && chart.getHighlighted().length == 2, 10));
        IBarDataSet bars = chart.getData().getDataSetByIndex(0);
        // The expected counts match dividing each percentile by 50 and dropping the fraction: 520
        // and 540 give bar 10, 560 gives bar 11.
        assertEquals("scores 501-550", 2f, bars.getEntryForIndex(10).getY(), 0f);
        assertEquals("scores 551-600", 1f, bars.getEntryForIndex(11).getY(), 0f);
        // By the same rule the user's 742 falls in bar 14 and the mean 554.4 in bar 11.
        assertEquals("the user's bar", 14f, chart.getHighlighted()[0].getX(), 0f);
        assertEquals("the mean's bar", 11f, chart.getHighlighted()[1].getX(), 0f);

        View root = chart.getRootView();
        // The chart draws nothing useful until it has a size, so the whole tree is measured and
        // laid out at 1080 by 1920 first.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        // The shadow canvas keeps every drawn text, joined here with '|', so "You|742|" only
        // matches when the label and the value were drawn one after the other.
        StringBuilder drawn = new StringBuilder();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            drawn.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('|');
        }
        // The mean 554.4 is expected to be drawn as 554.
        assertTrue("markers: " + drawn, drawn.toString().contains("You|742|")
                && drawn.toString().contains("Average|554|"));
    }

    /** Opens the overview's stats tab and returns its comparison chart. */
    private static ComparisonChart openStatsChart() {
        Activity overview = Robolectric.buildActivity(MeOverviewActivity.class).setup().get();
        ViewPager tabs = HealthScoreJobsTest.findView(overview.getWindow().getDecorView(), ViewPager.class);
        tabs.setCurrentItem(2);
        // Lets the tab switch finish before the fragment's view is read for the chart.
        SignedIn.idle(1);
        return ((FragmentPagerAdapter) tabs.getAdapter()).getItem(2).getView()
                .findViewById(app.core.ResourceIds2.comparison_chart);
    }

    /** Before the user's first score, the stats tab still charts the peers' scores and marks their mean. */
    @Test
    public void statsTabComparesWithThePeersBeforeTheFirstScore() {
        SignedIn.call("POST", "/2/data/aggregates", JsonParser.parseString(
                "{\"score\":{\"mean\":554.4,\"percentiles\":[320,520,540,560,742,810]}}").getAsJsonObject());

        // No user score is posted here, yet two highlights are still expected, and only the mean's
        // bar is checked.
        ComparisonChart chart = openStatsChart();
        assertTrue("user and mean marked", SignedIn.waitFor(() -> chart.getHighlighted() != null
                && chart.getHighlighted().length == 2, 10));
        assertEquals("the mean's bar", 11f, chart.getHighlighted()[1].getX(), 0f);
    }

    /** The dashboard tab's today page shows the steps and the workout's distance entered today (the backend's summary of the day). */
    @Test
    public void dashboardTodayPageShowsTodaysSummary() {
        // blockingGet waits for the catalog sync to finish before the workout form is opened.
        new CatalogActivitySync(true).sync().toList().blockingGet();
        TrackerApplication.getInstance2().getSettings().setLastWorkoutActivity("running");
        WorkoutManualEntryActivity workout = Robolectric.buildActivity(WorkoutManualEntryActivity.class).setup().get();
        SignedIn.idle(1);
        workout.findViewById(R.id.et_duration).performClick();
        // Clicking the duration field opens a time picker, and 0 hours 30 minutes confirmed with
        // the positive button sets a 30 minute workout.
        TimePickerDialog duration = (TimePickerDialog) ShadowDialog.getLatestDialog();
        duration.updateTime(0, 30);
        duration.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) workout.findViewById(R.id.distance_input)).setText("5");
        workout.findViewById(R.id.button_save).performClick();
        StepsManualEntryActivity entry = Robolectric.buildActivity(StepsManualEntryActivity.class).setup().get();
        ((EditText) entry.findViewById(R.id.et_manual_steps)).setText("4321");
        // This click, not the text change, starts the steps upload that the next wait checks for.
        entry.findViewById(R.id.et_manual_steps_value).performClick();
        // Two moves are expected: the 5 km workout and the 4321 steps, with a longer limit of 20
        // for both uploads.
        assertTrue("workout and steps uploaded", SignedIn.waitFor(() -> SignedIn.call("GET", SignedIn.mePath() + "/moves", null)
                .getAsJsonArray("data").size() == 2, 20));
        Activity overview = Robolectric.buildActivity(MeOverviewActivity.class).setup().get();
        View root = overview.getWindow().getDecorView();
        WrapContentViewPager pages = HealthScoreJobsTest.findView(root, WrapContentViewPager.class);
        pages.setCurrentItem(1);
        assertTrue("today's steps and distance", SignedIn.waitFor(() -> {
            // Each poll measures and lays out again, so the height read below reflects what the
            // page shows now.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            TextView steps = HealthScoreJobsTest.findText(pages, "4321");
            // A height above zero checks that the steps text is laid out and visible, not only
            // present in the tree.
            return steps != null && steps.getHeight() > 0 && HealthScoreJobsTest.findText(pages, "5 Kilometers") != null;
        }, 10));
    }

    /**
     * Filling the dashboard and deleting its cards one by one in edit mode tells the list of every
     * row that changes: the add card coming back below a full dashboard and the done card below an
     * empty one.
     */
    @Test
    public void deletingDashboardCardsKeepsTheListsRowsInStep() {
        Activity overview = Robolectric.buildActivity(MeOverviewActivity.class).setup().get();
        View root = overview.getWindow().getDecorView();
        // Page 1 of the pager holds the dashboard cards.
        HealthScoreJobsTest.findView(root, WrapContentViewPager.class).setCurrentItem(1);
        SignedIn.idle(1);
        RecyclerView list = dashboardList(root);
        assertNotNull("dashboard cards", list);
        DashboardAdapter2 adapter = (DashboardAdapter2) list.getAdapter();
        View dashboard = list;
        // Climbs from the list through its parents to the DashboardView that owns the edit mode.
        while (!(dashboard instanceof DashboardView)) {
            dashboard = (View) dashboard.getParent();
        }
        ((DashboardView) dashboard).setEditMode(true);
        // the default cards (sleep, steps, energy, distance) and more up to the limit
        for (DashboardItem item : new DashboardItem[] {DashboardItem.DURATION, DashboardItem.ELEVATION, DashboardItem.WEIGHT}) {
            // Adds a card only while there is room, so the loop fills up to the limit without
            // going over it.
            if (!adapter.isFull()) {
                adapter.addItem(item);
            }
        }
        assertTrue("dashboard full", adapter.isFull());
        // A one-element array, because the anonymous observer may only capture effectively final
        // locals and still has to update the count.
        int[] rows = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // A full change resets the tracked count to the adapter's own count.
                rows[0] = adapter.getItemCount();
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                // Range events adjust the count by the rows the adapter reports, so a row that
                // appears or goes without a notify leaves the count wrong.
                rows[0] += count;
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                rows[0] -= count;
            }
        });
        // Removes the first card until no cards are selected, and after each removal the tracked
        // rows must equal the real item count, which also covers the add card and the done card.
        while (adapter.getSelectedCount() > 0) {
            adapter.removeAt(0);
            assertEquals("rows told to the list with " + adapter.getSelectedCount() + " cards", adapter.getItemCount(), rows[0]);
        }
    }

    /**
     * Depth-first search that returns the first RecyclerView backed by a DashboardAdapter2, or
     * null when no view in the tree has one.
     */
    private static RecyclerView dashboardList(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof DashboardAdapter2) {
            return (RecyclerView) view;
        }
        // The loop checks for ViewGroup on every step, so a leaf view skips it and returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = dashboardList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The progress of a header section (its row carries the section's label as id), or -1. */
    private static int progressOf(Activity activity, int sectionId) {
        View row = activity.getWindow().getDecorView().findViewById(sectionId);
        // A missing row or a row without a progress bar both lead to -1.
        ProgressBar progress = row == null ? null : row.findViewById(core.ViewIds.section_progress);
        return progress == null ? -1 : progress.getProgress();
    }

    /** The dashboard's tab row measures while its pager has no pages yet. */
    @Test
    public void tabRowMeasuresWithAnEmptyPager() {
        Activity overview = Robolectric.buildActivity(MeOverviewActivity.class).setup().get();
        // Built in code with no attributes, apart from the overview's own layout.
        ScrollableMatchParentTabLayout tabs = new ScrollableMatchParentTabLayout(overview, null);
        ViewPager pager = new ViewPager(overview);
        // An adapter with no pages, and isViewFromObject is required for a PagerAdapter to
        // compile.
        pager.setAdapter(new androidx.viewpager.widget.PagerAdapter() {
            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        tabs.setupWithViewPager(pager);
        // The height is unspecified, so the tab row sizes itself. The test passes when measuring
        // raises no exception and no tabs were made.
        tabs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(0, tabs.getTabCount());
    }
}
