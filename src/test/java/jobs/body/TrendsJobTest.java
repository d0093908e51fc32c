package jobs.body;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import backend.LocalBackend;
import jobs.SignedIn;

import com.galbevex.welloneapp.R;
import com.google.gson.JsonObject;
import com.ralnoto.tracker.legacy.activities.LifestyleActivitiesActivity;
import com.ralnoto.tracker.legacy.activities.SelectCustomPeriodActivity;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDatePickerDialog;

/**
 * J27: the trends screen sums the user's daily summaries of the period chosen in its menu (today,
 * the week, a custom period picked on its own screen) in its header, and its period tab charts
 * the distance of each day once.
 */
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
    public void headerSumsTheSummariesOfTheChosenPeriod() {
        String me = SignedIn.mePath();
        SignedIn.call("POST", me + "/summaries", summary(LocalDate.now(), 2));
        SignedIn.call("POST", me + "/summaries", summary(LocalDate.now(), 1));
        JsonObject earlier = summary(LocalDate.now().minusDays(3), 4);
        earlier.addProperty("distance", 1400);
        SignedIn.call("POST", me + "/summaries", earlier);

        ActivityController<LifestyleActivitiesActivity> controller =
                Robolectric.buildActivity(LifestyleActivitiesActivity.class).setup();
        Activity trends = controller.get();
        assertTrue("header shows today's 3 workouts", headerShows(trends, "3"));

        choose(trends, R.id.menu_action_week);
        assertTrue("header shows the week's 7 workouts", headerShows(trends, "7"));

        choose(trends, R.id.menu_action_custom_period);
        android.content.Intent next = shadowOf(trends).getNextStartedActivity();
        assertNotNull("custom period screen started", next);
        assertEquals(SelectCustomPeriodActivity.class.getName(), next.getComponent().getClassName());
        controller.pause();
        Activity picker = Robolectric.buildActivity(SelectCustomPeriodActivity.class, next).setup().get();
        LocalDate day = LocalDate.now().minusDays(3);
        pickDate(picker, R.id.start_date_layout, day);
        pickDate(picker, R.id.end_date_layout, day);
        picker.findViewById(R.id.btn_apply).performClick();
        assertTrue("custom period screen closed", picker.isFinishing());
        controller.resume();
        assertTrue("header shows the custom period's 4 workouts", headerShows(trends, "4"));

        ViewPager pager = findView(trends.getWindow().getDecorView(), ViewPager.class);
        pager.setCurrentItem(1);
        SignedIn.idle(1);
        Spinner spinner = findView(trends.getWindow().getDecorView(), Spinner.class);
        spinner.setSelection(1);
        assertTrue("distance chart listed", SignedIn.waitFor(() -> {
            layout(trends);
            RecyclerView chart = trends.findViewById(R.id.recycler_view);
            return chart != null && chart.isShown() && chart.getAdapter() != null && chart.getAdapter().getItemCount() > 0;
        }, 15));
        assertTrue("today's distance:\n" + jobs.ShownTexts.texts(trends),
                jobs.ShownTexts.awaitText(trends, "5 km", 10));
        // the week chosen for the shown chart charts each day's distance once, oldest first
        choose(trends, R.id.menu_action_week);
        assertTrue("chart entries: " + distances(trends), SignedIn.waitFor(
                () -> java.util.Arrays.asList(1.4f, 5f).equals(distances(trends)), 10));
    }

    /** The distances the chart's bars show (days without one left out). */
    private static java.util.List<Float> distances(Activity trends) {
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

    private static JsonObject summary(LocalDate day, int workouts) {
        JsonObject summary = new JsonObject();
        summary.addProperty("kind", "summary");
        summary.addProperty("date", day.toString());
        summary.addProperty("steps", 4321);
        summary.addProperty("workouts", workouts);
        summary.addProperty("duration", 3600);
        summary.addProperty("distance", 5000);
        summary.addProperty("energy", 300);
        summary.addProperty("ascent", 20);
        return summary;
    }

    /** Chooses the item of the screen's menu (the period items sit in its period submenu). */
    private static void choose(Activity trends, int item) {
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
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedIn.idle(1);
    }

    private static boolean headerShows(Activity trends, String workouts) {
        return SignedIn.waitFor(() -> {
            layout(trends);
            return hasText(trends.getWindow().getDecorView(), R.id.lifestyle_workouts, workouts);
        }, 20);
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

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
