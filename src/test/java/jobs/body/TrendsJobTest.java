/*
 * Drives the trends screen end to end under Robolectric against the local backend. Workouts and
 * steps are entered through the manual entry screens, and the test waits until the backend holds
 * all of them. It then opens the trends screen, switches periods through its options menu and the
 * custom period screen, and checks the header's workout count and the distance chart. The helper
 * choose dispatches menu items and pickDate confirms date pickers the way a user would.
 * headerShows and distances force a layout pass before reading views, because their checks read
 * laid-out rows and charts. setUp must start the backend and sign in first, and tearDown stops the
 * backend after each test.
 */
package jobs.body;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.core.TrackerApplication;
import app.sync.CatalogActivitySync;
import backend.LocalBackend;
import jobs.SignedIn;

import com.galbevex.welloneapp.R;
import com.ralnoto.tracker.legacy.activities.LifestyleActivitiesActivity;
import com.ralnoto.tracker.legacy.activities.SelectCustomPeriodActivity;
import com.ralnoto.tracker.legacy.activities.StepsManualEntryActivity;
import com.ralnoto.tracker.legacy.activities.WorkoutManualEntryActivity;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The trends screen sums the user's daily summaries of the period chosen in its menu (today,
 * the week, a custom period picked on its own screen) in its header, and its period tab charts
 * the distance of each day once; the summaries follow from the workouts and steps the user entered.
 */
@RunWith(RobolectricTestRunner.class)
public class TrendsJobTest {

    @Before
    public void setUp() {
        // The backend is started and signed in before the catalog sync runs. Blocking on the
        // sync's result makes the activity catalog complete before any screen opens. The last
        // workout activity is set to "running", which matches the later "went running 5
        // Kilometers" text for the entered workouts.
        SignedIn.startBackend();
        SignedIn.signIn();
        new CatalogActivitySync(true).sync().toList().blockingGet();
        TrackerApplication.getInstance2().getSettings().setLastWorkoutActivity("running");
    }

    @After
    public void tearDown() {
        // Stops the backend that setUp started, once per test.
        LocalBackend.stop();
    }

    @Test
    public void headerSumsTheEntriesOfTheChosenPeriod() {
        // The test enters 5 km today plus 0.6 km and 0.8 km three days ago. Today therefore has 1
        // workout, and the earlier day has 2 workouts totalling 1.4 km.
        enterWorkout(LocalDate.now(), "5");
        enterWorkout(LocalDate.now().minusDays(3), "0.6");
        enterWorkout(LocalDate.now().minusDays(3), "0.8");
        StepsManualEntryActivity steps = Robolectric.buildActivity(StepsManualEntryActivity.class).setup().get();
        ((EditText) steps.findViewById(R.id.et_manual_steps)).setText("5432");
        steps.findViewById(R.id.et_manual_steps_value).performClick();
        // Four moves are expected: the three workouts and the one steps entry. The trends screen
        // is opened only after all four are stored.
        assertTrue("workouts and steps uploaded", SignedIn.waitFor(() -> SignedIn.call("GET", SignedIn.mePath() + "/moves", null)
                .getAsJsonArray("data").size() == 4, 20));

        ActivityController<LifestyleActivitiesActivity> controller =
                Robolectric.buildActivity(LifestyleActivitiesActivity.class).setup();
        Activity trends = controller.get();
        assertTrue("header shows today's workout", headerShows(trends, "1"));
        // The steps header shows 5432 with a grouping separator, so the expected text is "5,432".
        assertTrue("header shows today's steps", hasText(trends.getWindow().getDecorView(), R.id.lifestyle_steps, "5,432"));

        choose(trends, R.id.menu_action_week);
        // The week covers both days: 1 workout today plus 2 three days ago gives 3.
        assertTrue("header shows the week's 3 workouts", headerShows(trends, "3"));
        choose(trends, R.id.menu_action_today);
        assertTrue("header shows today's workout again", headerShows(trends, "1"));
        // the screen opened again within the cache's five minutes lists the workouts from the cache
        ActivityController<LifestyleActivitiesActivity> again = Robolectric.buildActivity(LifestyleActivitiesActivity.class).setup();
        assertTrue("today's workout listed again", jobs.ShownTexts.awaitText(again.get(), "went running 5 Kilometers", 10));
        again.pause().stop().destroy();

        choose(trends, R.id.menu_action_custom_period);
        // The menu item only requests the custom period screen. The shadow records the intent, and
        // the test builds that screen itself from the intent.
        android.content.Intent next = shadowOf(trends).getNextStartedActivity();
        assertNotNull("custom period screen started", next);
        assertEquals(SelectCustomPeriodActivity.class.getName(), next.getComponent().getClassName());
        // Trends is paused while the picker is in front and resumed after the picker finishes, as
        // when returning to it. The header is checked only after the resume.
        controller.pause();
        Activity picker = Robolectric.buildActivity(SelectCustomPeriodActivity.class, next).setup().get();
        LocalDate day = LocalDate.now().minusDays(3);
        // Start and end are both the day three days ago, so only that day's two workouts count and
        // the header must read "2".
        pickDate(picker, R.id.start_date_layout, day);
        pickDate(picker, R.id.end_date_layout, day);
        picker.findViewById(R.id.btn_apply).performClick();
        assertTrue("custom period screen closed", picker.isFinishing());
        controller.resume();
        assertTrue("header shows the custom period's 2 workouts", headerShows(trends, "2"));

        // Page 1 of the pager is the period tab. The first Spinner in the tree chooses the charted
        // value, and the "5 km" check below confirms that index 1 selects distance.
        ViewPager pager = findView(trends.getWindow().getDecorView(), ViewPager.class);
        pager.setCurrentItem(1);
        SignedIn.idle(1);
        Spinner spinner = findView(trends.getWindow().getDecorView(), Spinner.class);
        spinner.setSelection(1);
        // Each poll lays the screen out again, so the RecyclerView's adapter and children reflect
        // the newly shown tab before they are read.
        assertTrue("distance chart listed", SignedIn.waitFor(() -> {
            layout(trends);
            RecyclerView chart = trends.findViewById(R.id.recycler_view);
            return chart != null && chart.isShown() && chart.getAdapter() != null && chart.getAdapter().getItemCount() > 0;
        }, 15));
        assertTrue("today's distance:\n" + jobs.ShownTexts.texts(trends),
                jobs.ShownTexts.awaitText(trends, "5 km", 10));
        // the week chosen for the shown chart charts each day's distance once, oldest first
        choose(trends, R.id.menu_action_week);
        // With the week chosen, the 0.6 and 0.8 km of the earlier day form one bar of 1.4,
        // followed by today's 5, oldest first. Empty days are dropped by distances, so the
        // expected list does not depend on the weekday.
        assertTrue("chart entries: " + distances(trends), SignedIn.waitFor(
                () -> java.util.Arrays.asList(1.4f, 5f).equals(distances(trends)), 10));
    }

    /** The distances the chart's bars show (days without one left out). */
    private static java.util.List<Float> distances(Activity trends) {
        // Only the first data set is read, in entry order. The loop condition also checks for a
        // null chart or null data, so a chart that is not drawn yet gives an empty list instead of
        // throwing, and waitFor can retry.
        layout(trends);
        java.util.List<Float> shown = new java.util.ArrayList<>();
        com.github.mikephil.charting.charts.BarChart chart = findView(trends.getWindow().getDecorView(),
                com.github.mikephil.charting.charts.BarChart.class);
        for (int i = 0; chart != null && chart.getData() != null && i < chart.getData().getDataSetByIndex(0).getEntryCount(); i++) {
            float y = chart.getData().getDataSetByIndex(0).getEntryForIndex(i).getY();
            if (y != 0) {
                shown.add(y);
            }
        }
        return shown;
    }

    /** Enters a workout of half an hour with its distance (km) on the day, through the manual entry screen's pickers. */
    private static void enterWorkout(LocalDate day, String km) {
        WorkoutManualEntryActivity screen = Robolectric.buildActivity(WorkoutManualEntryActivity.class).setup().get();
        SignedIn.idle(1);
        // For today no date is picked. For any other day, confirming the date opens a time picker,
        // which is set to 10:00 and confirmed.
        if (!day.equals(LocalDate.now())) {
            pickDate(screen, R.id.et_date, day);
            TimePickerDialog start = (TimePickerDialog) ShadowDialog.getLatestDialog();
            start.updateTime(10, 0);
            start.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            SignedIn.idle(1);
        }
        screen.findViewById(R.id.et_duration).performClick();
        TimePickerDialog duration = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The duration picker takes hours and minutes, so (0, 30) gives half an hour.
        duration.updateTime(0, 30);
        duration.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) screen.findViewById(R.id.distance_input)).setText(km);
        screen.findViewById(R.id.button_save).performClick();
        SignedIn.idle(2);
    }

    /** Chooses the item of the screen's menu (the period items sit in its period submenu). */
    private static void choose(Activity trends, int item) {
        // A fresh MenuBuilder is filled by the activity's own onCreateOptionsMenu.
        // onMenuItemSelected with FEATURE_OPTIONS_PANEL then dispatches the item as a tap in the
        // options menu would. findItem also searches submenus.
        Menu menu = new androidx.appcompat.view.menu.MenuBuilder(trends);
        trends.onCreateOptionsMenu(menu);
        MenuItem chosen = menu.findItem(item);
        assertNotNull("menu item " + item, chosen);
        trends.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, chosen);
        SignedIn.idle(1);
    }

    /** Opens the date picker of the row and sets the day as the user does. */
    private static void pickDate(Activity picker, int row, LocalDate day) {
        picker.findViewById(row).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        // LocalDate months run 1 to 12 but DatePickerDialog months run 0 to 11, so March 14
        // becomes updateDate(year, 2, 14).
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedIn.idle(1);
    }

    /**
     * Compares the whole text of lifestyle_workouts, so "1" does not match "10". The layout is
     * redone before each poll.
     */
    private static boolean headerShows(Activity trends, String workouts) {
        return SignedIn.waitFor(() -> {
            layout(trends);
            return hasText(trends.getWindow().getDecorView(), R.id.lifestyle_workouts, workouts);
        }, 20);
    }

    /**
     * Measures and lays out the decor view at exactly 1080×1920, so lists and charts get sizes and
     * rows without a real display.
     */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * Depth-first, pre-order search that checks the view itself first. It returns the first view
     * of the type, or null if none exists.
     */
    static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Matches only when the id, the TextView type and the exact text all agree. contentEquals
     * compares against any CharSequence, including styled text.
     */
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
