/*
 * Exercises manual sleep entry, the per-day sleep history and the sleep summary against a
 * signed-in local backend. An entry screen saves a night locally, and the upload is detected by
 * the stored row gaining its FenveriaId. The backend's sleeps collection is then read to confirm
 * the awakenings. The history screen receives a day's start in milliseconds through an intent
 * extra and closes when that day has no sleeps. The summary test enters two nights, waits for both
 * uploads, and searches the summary's texts first for today and then for the week.
 */
package jobs.body;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.LocalBackend;
import jobs.SignedIn;

import com.activeandroid.query.Select;
import com.galbevex.welloneapp.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.ralnoto.tracker.legacy.activities.MeSleepActivity;
import com.ralnoto.tracker.legacy.activities.SleepManualEntryActivity;
import com.ralnoto.tracker.legacy.features.sleeps.LocalSleepTableActivity;
import com.ralnoto.tracker.legacy.model.db.DBSleep;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * A sleep entered by hand is stored, reaches the user's sleeps on the backend and shows in the sleep history;
 * the sleep summary lists the nights entered with their durations.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepJobTest {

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
    public void loggedSleepIsUploadedAndListedInTheHistory() {
        SleepManualEntryActivity entry = Robolectric.buildActivity(SleepManualEntryActivity.class).setup().get();
        ((EditText) entry.findViewById(R.id.awakenings_input)).setText("2");
        entry.findViewById(R.id.button_save).performClick();

        // The entry screen finishes after saving, and the local row is expected to exist from then
        // on.
        assertTrue("entry screen closes after saving", SignedIn.waitFor(entry::isFinishing, 20));
        List<DBSleep> rows = new Select().from(DBSleep.class).execute();
        assertEquals(1, rows.size());
        // getAwoken returns an Integer, so the expected value is boxed for assertEquals to compare
        // as objects.
        assertEquals(Integer.valueOf(2), rows.get(0).getAwoken());

        // the upload gives the local row the server's id
        assertTrue("sleep uploaded", SignedIn.waitFor(() -> {
            DBSleep row = new Select().from(DBSleep.class).executeSingle();
            // The upload runs in the background, so the row is polled; a null FenveriaId means the
            // row has not been uploaded yet.
            return row != null && row.getFenveriaId() != null;
        }, 20));
        JsonArray sleeps = SignedIn.call("GET", SignedIn.mePath() + "/sleeps", null).getAsJsonArray("data");
        assertEquals(sleeps.toString(), 1, sleeps.size());
        JsonElement sleep = sleeps.get(0);
        assertEquals(2, sleep.getAsJsonObject().get("awoken").getAsInt());

        // the history of the day (as the summary opens it: the day's start) lists the night
        Calendar day = Calendar.getInstance();
        // The day's start is local midnight: hours, minutes, seconds and milliseconds are zeroed
        // on the current calendar.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalSleepTableActivity.class);
        // The extra key is the package name with SUMMARY_PERIOD appended directly, with no
        // separator.
        intent.putExtra(RuntimeEnvironment.getApplication().getPackageName() + "SUMMARY_PERIOD", day.getTimeInMillis());
        LocalSleepTableActivity history = Robolectric.buildActivity(LocalSleepTableActivity.class, intent).setup().get();
        RecyclerView list = findRecycler(history.getWindow().getDecorView());
        assertNotNull(list);
        // rowShowing lays the list out again on each round, since rows only appear once the
        // backend's answer arrives.
        assertTrue("history lists the sleep", SignedIn.waitFor(() -> rowShowing(list, "2"), 20));
        // Unlike an empty day, a day with a sleep keeps the history open.
        assertFalse(history.isFinishing());
    }

    /** A day without sleeps has no history to show: the screen closes once the empty answer arrives. */
    @Test
    public void historyOfADayWithoutSleepCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalSleepTableActivity.class);
        // Here the current time is passed rather than the day's start; no sleep has been entered
        // in this test, so the answer is empty.
        intent.putExtra(RuntimeEnvironment.getApplication().getPackageName() + "SUMMARY_PERIOD", System.currentTimeMillis());
        LocalSleepTableActivity history = Robolectric.buildActivity(LocalSleepTableActivity.class, intent).setup().get();
        assertTrue("empty history closes", SignedIn.waitFor(history::isFinishing, 20));
    }

    /**
     * The sleep summary lists the nights entered on the entry screen, each on the day it ended with
     * its time in bed and awakenings: today the default night, over the week also one picked from
     * 23:10 to 06:25.
     */
    @Test
    public void summaryShowsTheEnteredNights() {
        LocalDate yesterday = LocalDate.now().minusDays(1);
        SleepManualEntryActivity entry = Robolectric.buildActivity(SleepManualEntryActivity.class).setup().get();
        // The first night runs from 23:10 two days ago to 06:25 yesterday: 50 minutes before
        // midnight plus 6h 25min after it gives 7h 15min, listed under yesterday, the day it
        // ended.
        pick(entry, R.id.sleep_start_time, yesterday.minusDays(1), 23, 10);
        pick(entry, R.id.sleep_end_time, yesterday, 6, 25);
        ((EditText) entry.findViewById(R.id.awakenings_input)).setText("5");
        entry.findViewById(R.id.button_save).performClick();
        assertTrue("first night saved", SignedIn.waitFor(entry::isFinishing, 20));
        // The second screen keeps its default night and only sets awakenings; the test expects
        // that night as 8h 0min under today.
        SleepManualEntryActivity second = Robolectric.buildActivity(SleepManualEntryActivity.class).setup().get();
        ((EditText) second.findViewById(R.id.awakenings_input)).setText("2");
        second.findViewById(R.id.button_save).performClick();
        assertTrue("both nights uploaded", SignedIn.waitFor(() -> new Select().from(DBSleep.class)
                .where("FenveriaId IS NOT NULL").count() == 2, 20));

        MeSleepActivity summary = Robolectric.buildActivity(MeSleepActivity.class).setup().get();
        View root = summary.getWindow().getDecorView();
        DateTimeFormatter shown = DateTimeFormatter.ofPattern("dd.MM.yyyy");
        // Each check collects the texts again from a new layout; contains compares whole strings,
        // so "2" must be the full text of some TextView.
        assertTrue("today's night: " + texts(root), SignedIn.waitFor(() -> texts(root).contains(LocalDate.now().format(shown))
                && texts(root).contains("8h 0min") && texts(root).contains("2"), 20));
        // The week view is chosen by passing onMenuItemSelected an item built on a MenuBuilder
        // that carries the week action's id, as a menu tap would deliver it.
        summary.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL,
                new androidx.appcompat.view.menu.MenuBuilder(summary).add(0, app.core.ResourceIds2.action_week, 0, ""));
        // Over the week both nights must show: yesterday's date with 7h 15min and 5 awakenings,
        // plus the 8h 0min night.
        assertTrue("the week's nights: " + texts(root), SignedIn.waitFor(() -> texts(root).contains(yesterday.format(shown))
                && texts(root).contains("7h 15min") && texts(root).contains("5") && texts(root).contains("8h 0min"), 20));
    }

    /** Sets the entry screen's start or end (the row) to the day and time, through its date and time pickers. */
    private static void pick(SleepManualEntryActivity entry, int row, LocalDate day, int hour, int minute) {
        entry.findViewById(row).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        // DatePicker months are zero-based while LocalDate months run 1 to 12, so March is passed
        // as 2.
        date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedIn.idle(1);
        // Confirming the date opens the time picker, which is the latest dialog once the looper
        // has idled.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedIn.idle(1);
    }

    /** Every text of the laid-out screen, the pages of its tabs included. */
    private static List<String> texts(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Laying out the root first lets tab pages and list rows be created before their texts are
        // read.
        root.layout(0, 0, 1080, 1920);
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // TextView subclasses such as buttons and EditText are collected too; leaf views that are
        // not text views are skipped.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Whether a laid-out row's wakeup text (subtitleText) shows the value. */
    private static boolean rowShowing(RecyclerView list, String awakenings) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a subtitleText are skipped; contentEquals compares the whole text, so
            // "2" does not match "12".
            TextView wakeup = list.getChildAt(i).findViewById(R.id.subtitleText);
            if (wakeup != null && awakenings.contentEquals(wakeup.getText())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first search in child order that returns the first RecyclerView found, or null if
     * there is none; BodyJobTest also uses it to reach its form lists.
     */
    static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecycler(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
