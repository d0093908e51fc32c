/*
 * Robolectric tests drive the goal, coach-goal and achievement screens against the local backend,
 * seeding catalog and user data through SignedIn.call and then asserting both on the shown views
 * and on what the backend holds afterwards. Screens load asynchronously, so every check polls with
 * SignedIn.waitFor or awaitText instead of reading once. Navigation is followed by hand: a click
 * records an intent on the activity's shadow, and the test builds the next activity from that
 * intent. Private helpers find today's calendar cell and its icon, find the coach goals
 * RecyclerView, and sleep the test thread.
 */
package jobs.goals;

import static jobs.ShownTexts.awaitText;
import static jobs.ShownTexts.collect;
import static jobs.ShownTexts.findText;
import static jobs.ShownTexts.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.GoalNotificationAdapter;
import backend.LocalBackend;
import jobs.SignedIn;

import com.galbevex.welloneapp.R;
import com.google.android.material.chip.Chip;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.norvolio.goalDetails.ui.GoalDetailsActivity;
import com.norvolio.goalsList.ui.GoalsListActivity;
import com.ralnoto.tracker.legacy.activities.AchievementDetailsActivity;
import com.ralnoto.tracker.legacy.activities.CompletedGoalsActivity;
import com.ralnoto.tracker.legacy.activities.coach.CoachGoalDetailsActivity;
import com.ralnoto.tracker.legacy.activities.coach.CoachGoalsUnifiedViewActivity;
import com.ralnoto.tracker.legacy.features.achievements.EarnedAchievementsActivity;
import com.ralnoto.tracker.legacy.features.achievements.UpcomingAchievementsActivity;

import analytics.CacheManager;
import app.sync3.SyncEndpoint;
import com.google.gson.Gson;
import com.norvolio.network.models.CatalogGoalModel;
import com.ralnoto.tracker.shared.network.models.CollectionModel;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Goals, legacy coach goals, achievements. */
@RunWith(RobolectricTestRunner.class)
public class GoalsJobsTest {

    /**
     * Runs before every test: the backend is started first and the user signed in after it, so
     * each test's calls and screens act as that signed-in user.
     */
    @Before
    public void setUp() {
        SignedIn.startBackend();
        SignedIn.signIn();
    }

    @After
    public void tearDown() {
        // JUnit runs @After methods whether the test passed or failed, so the backend is stopped
        // after each test either way.
        LocalBackend.stop();
    }

    /** A catalog goal is listed, opens its details, joining it reaches the backend and checking in today reaches it and shows. */
    @Test
    public void joiningAListedGoalAndCheckingInReachTheBackend() {
        // Seeds one catalog goal with key drink-water, category nutrition, a 21-day duration and a
        // single level; the list must show its title, and the join is later matched on this key.
        SignedIn.call("POST", "/2/catalog/catgoals", JsonParser.parseString("{\"key\":\"drink-water\",\"kind\":\"goal\","
                + "\"category\":\"nutrition\",\"title\":\"Drink more water\",\"availability\":\"available\","
                + "\"duration\":21,\"levels\":[{\"level\":1,\"importance\":1,\"levelTitle\":\"Start\"}],\"valid\":true}")
                .getAsJsonObject());

        // setup() takes the activity through create, start and resume, but the goal list arrives
        // later over the network, hence the wait below.
        Activity list = Robolectric.buildActivity(GoalsListActivity.class).setup().get();
        // waitFor reports whether the condition turned true within the limit; the failure message
        // dumps the screen's texts to show what was listed instead.
        assertTrue("goal not listed:\n" + texts(list), SignedIn.waitFor(() -> findText(list, "Drink more water") != null, 15));
        View card = findText(list, "Drink more water");
        // findText returns the title TextView, but the click listener sits on an ancestor card, so
        // this walks up the parents until one has listeners; at the top getParent is no View and
        // the walk ends with null.
        while (card != null && !card.hasOnClickListeners()) {
            card = card.getParent() instanceof View ? (View) card.getParent() : null;
        }
        assertNotNull("goal card not clickable", card);
        card.performClick();
        // Robolectric only records the intent the click started; getNextStartedActivity takes it
        // off the shadow's queue so the test can start the details screen itself.
        Intent details = shadowOf(list).getNextStartedActivity();
        assertNotNull("goal details not opened", details);
        assertEquals(GoalDetailsActivity.class.getName(), details.getComponent().getClassName());

        // Building from the recorded intent hands its extras to the details screen, as a real
        // launch would.
        Activity goal = Robolectric.buildActivity(GoalDetailsActivity.class, details).setup().get();
        assertTrue("join button not enabled:\n" + texts(goal), SignedIn.waitFor(() -> {
            Button join = goal.findViewById(R.id.joinGoalBtn);
            return join != null && join.isEnabled() && join.isShown();
        }, 15));
        // the user reads the goal before joining: the app keeps each answer for a second
        // (CacheControlInterceptor), so a join within it would reload the joined goals from before it
        pause(1500);
        // The button is looked up again because the one in the lambda above is local to it.
        goal.<Button>findViewById(R.id.joinGoalBtn).performClick();

        // The user's joined goals live under the signed-in user's path.
        String goals = SignedIn.mePath() + "/goals";
        // Polls the backend until the user's goals data array holds an entry whose goal field
        // equals the catalog key drink-water.
        assertTrue("join not received", SignedIn.waitFor(() -> {
            for (JsonElement e : SignedIn.call("GET", goals, null).getAsJsonArray("data")) {
                if ("drink-water".equals(e.getAsJsonObject().get("goal").getAsString())) {
                    return true;
                }
            }
            return false;
        }, 10));
        // the joined goal runs from today: its calendar takes check-ins
        assertTrue("joined goal's calendar not editable:\n" + texts(goal), SignedIn.waitFor(() -> {
            // The calendar action must be visible and clickable before the check-in can start.
            View action = goal.findViewById(R.id.calendarActionTv);
            return action != null && action.hasOnClickListeners() && action.getVisibility() == View.VISIBLE;
        }, 15));

        // checking in today: open the calendar, tick today, save
        TextView action = goal.findViewById(R.id.calendarActionTv);
        // The first press opens the calendar for editing; the second press further down saves the
        // ticked day.
        action.performClick();
        // dayCell returns null until today's day number is shown, so it is checked for null before
        // its listeners.
        assertTrue("today not selectable:\n" + texts(goal), SignedIn.waitFor(() ->
                dayCell(goal) != null && dayCell(goal).hasOnClickListeners(), 10));
        // An empty icon means today is not done yet; this must hold before the tick for the later
        // check to mean anything.
        assertNull("today shown done before the check-in", dayIcon(goal).getDrawable());
        dayCell(goal).performClick();
        assertTrue("today not ticked", SignedIn.waitFor(() -> dayIcon(goal).getDrawable() != null, 10));
        // Same action view, second press: saves the ticked day to the backend.
        action.performClick();
        // Builds the calendar entry as the backend writes it: LocalDate prints as yyyy-MM-dd, then
        // value 1.0 and status complete; it is matched as a substring of the goal's JSON, so field
        // order and number format must match exactly.
        String checkedIn = "{\"date\":\"" + java.time.LocalDate.now() + "\",\"value\":1.0,\"status\":\"complete\"}";
        // Only the first entry of data is read; this test joined just one goal.
        java.util.function.BooleanSupplier received = () ->
                SignedIn.call("GET", goals, null).getAsJsonArray("data").get(0).toString().contains(checkedIn);
        assertTrue("check-in not received", SignedIn.waitFor(received, 10));
        // Once saved, today's cell drops its click listener, no longer editable, and keeps its
        // icon.
        assertTrue("today not shown done", SignedIn.waitFor(() -> !dayCell(goal).hasOnClickListeners()
                && dayIcon(goal).getDrawable() != null, 10));
    }

    /**
     * Sleeps the test thread for the given milliseconds; on interruption it returns early and sets
     * the interrupt flag again instead of dropping it.
     */
    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The goals list's category chips show the category's icon; the "all" chip shows none. */
    @Test
    public void goalCategoryChipsShowTheCategoryIcons() {
        // The same catalog goal is seeded so that the nutrition category exists and gets a chip.
        SignedIn.call("POST", "/2/catalog/catgoals", JsonParser.parseString("{\"key\":\"drink-water\",\"kind\":\"goal\","
                + "\"category\":\"nutrition\",\"title\":\"Drink more water\",\"availability\":\"available\","
                + "\"duration\":21,\"levels\":[{\"level\":1,\"importance\":1,\"levelTitle\":\"Start\"}],\"valid\":true}")
                .getAsJsonObject());

        Activity list = Robolectric.buildActivity(GoalsListActivity.class).setup().get();
        // The chip's label is read from the string resource, so the test follows whatever text the
        // resources hold.
        String nutrition = list.getString(R.string.goal_category_chip_nutrition);
        // instanceof Chip is false for null too, so this waits until the found view exists and is
        // the chip itself.
        assertTrue("category chip not shown:\n" + texts(list), SignedIn.waitFor(() -> findText(list, nutrition) instanceof Chip, 15));
        Drawable icon = ((Chip) findText(list, nutrition)).getChipIcon();
        assertTrue("not a shape icon: " + icon, icon instanceof GradientDrawable);
        // The expected colour comes from the category's drawable resource; getColor returns a
        // ColorStateList, so both sides are compared by their default colour.
        int expected = ((GradientDrawable) list.getDrawable(R.drawable.goal_category_nutrition_icon)).getColor().getDefaultColor();
        assertEquals(expected, ((GradientDrawable) icon).getColor().getDefaultColor());
        // The all chip is looked up by its own label and must carry no icon.
        assertNull(((Chip) findText(list, list.getString(R.string.goal_category_chip_all))).getChipIcon());
    }

    /** Joining a goal with a reminder asks for its time; the time saved switches the reminder on at the backend and shows. */
    @Test
    public void joiningAGoalSetsItsReminder() {
        // This catalog goal carries schedule and reminder fields, which the join flow below
        // expects to open the reminder dialog.
        SignedIn.call("POST", "/2/catalog/catgoals", JsonParser.parseString("{\"key\":\"evening-walk\",\"kind\":\"goal\","
                + "\"category\":\"movement\",\"title\":\"Walk in the evening\",\"availability\":\"available\","
                + "\"duration\":14,\"schedule\":\"goal-evening-walk\",\"reminder\":\"daily\","
                + "\"levels\":[{\"level\":1,\"importance\":1,\"levelTitle\":\"Start\"}],\"valid\":true}").getAsJsonObject());
        // The details are opened straight from the goal key and title extras, skipping the list.
        Intent details = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), GoalDetailsActivity.class)
                .putExtra("goalKey", "evening-walk").putExtra("goalTitle", "Walk in the evening");
        // Cast to FragmentActivity so its support fragment manager can find the dialog by tag.
        androidx.fragment.app.FragmentActivity goal = (androidx.fragment.app.FragmentActivity)
                Robolectric.buildActivity(GoalDetailsActivity.class, details).setup().get();
        assertTrue("join button not enabled:\n" + texts(goal), SignedIn.waitFor(() -> {
            Button join = goal.findViewById(R.id.joinGoalBtn);
            return join != null && join.isEnabled() && join.isShown();
        }, 15));
        // Waits out the one-second answer cache for the same reason as in the first test.
        pause(1500);
        goal.<Button>findViewById(R.id.joinGoalBtn).performClick();

        // the reminder dialog opens on the joined goal: pick 19:45, save
        assertTrue("reminder dialog not shown", SignedIn.waitFor(() ->
                goal.getSupportFragmentManager().findFragmentByTag("MireRiaDialogFragment") != null, 15));
        // The dialog's view holds the time field and save button; they are looked up inside it,
        // not in the activity.
        View dialog = ((androidx.fragment.app.DialogFragment) goal.getSupportFragmentManager()
                .findFragmentByTag("MireRiaDialogFragment")).getView();
        dialog.findViewById(R.id.timeTv).performClick();
        // Tapping the time opens a time picker; getLatestDialog returns the most recently shown
        // dialog, which is cast as that picker.
        android.app.TimePickerDialog picker = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Sets 19:45 and confirms with the positive button, as a user would.
        picker.updateTime(19, 45);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the confirmed time reach the dialog before save is pressed.
        SignedIn.idle(1);
        dialog.findViewById(R.id.saveBtn).performClick();

        // The backend holds the reminder time in UTC: today's 19:45 local time is moved to UTC, so
        // in a zone at UTC+2 this gives 17:45, which LocalTime prints without seconds since they
        // are zero.
        String expected = java.time.LocalTime.of(19, 45).atDate(java.time.LocalDate.now()).atZone(java.time.ZoneId.systemDefault())
                .withZoneSameInstant(java.time.ZoneOffset.UTC).toLocalTime().toString();
        String schedules = SignedIn.mePath() + "/schedules";
        assertTrue("reminder not switched on at the backend", SignedIn.waitFor(() -> {
            // Only the first schedule is read; it must be valid and its time must contain the UTC
            // time after the T.
            JsonElement schedule = SignedIn.call("GET", schedules, null).getAsJsonArray("data").get(0);
            return schedule.getAsJsonObject().get("valid").getAsBoolean()
                    && schedule.getAsJsonObject().get("time").getAsString().contains("T" + expected);
        }, 10));
        assertTrue("reminder not shown:\n" + texts(goal), SignedIn.waitFor(() -> {
            TextView text = goal.findViewById(R.id.reminder_text);
            // Either 19:45 or 7:45 passes, so both 24-hour and 12-hour displays are accepted.
            return text != null && text.isShown() && (text.getText().toString().contains("19:45") || text.getText().toString().contains("7:45"));
        }, 10));
    }

    /** Step tracking asked for on a goal's details and refused there: switching it on later asks for the permission again. */
    @Test
    public void stepPermissionRefusedOnAGoalIsAskedForAgain() {
        // No catalog goal is seeded here; only the step permission flow is under test.
        Intent details = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), GoalDetailsActivity.class)
                .putExtra("goalKey", "evening-walk").putExtra("goalTitle", "Walk in the evening");
        Activity goal = Robolectric.buildActivity(GoalDetailsActivity.class, details).setup().get();
        // Enabling step tracking records a permission request on the activity's shadow, whose
        // permissions and request code are read back.
        com.ralnoto.tracker.legacy.track.StepTrackerService.enableFromActivity(goal);
        String[] asked = shadowOf(goal).getLastRequestedPermission().requestedPermissions;
        // Feeds a denial back to the activity under that same request code, as if the user
        // refused.
        goal.onRequestPermissionsResult(shadowOf(goal).getLastRequestedPermission().requestCode, asked,
                new int[] {android.content.pm.PackageManager.PERMISSION_DENIED});

        // A new details activity has its own shadow, so a non-null request there must come from
        // this second attempt.
        Activity later = Robolectric.buildActivity(GoalDetailsActivity.class, details).setup().get();
        com.ralnoto.tracker.legacy.track.StepTrackerService.enableFromActivity(later);
        assertNotNull("permission not asked for again", shadowOf(later).getLastRequestedPermission());
    }

    /** A goal the platform completed shows its completion message; closing it marks the message seen. */
    @Test
    public void completedGoalShowsItsCompletionMessage() {
        // A duration of 2 matches the two complete calendar days below.
        SignedIn.call("POST", "/2/catalog/catgoals", JsonParser.parseString("{\"key\":\"drink-water\",\"kind\":\"goal\","
                + "\"category\":\"nutrition\",\"title\":\"Drink more water\",\"availability\":\"available\","
                + "\"duration\":2,\"levels\":[{\"level\":1,\"importance\":1,\"levelTitle\":\"Start\"}],\"valid\":true}")
                .getAsJsonObject());
        // The goal ends yesterday and began the day before, so both days lie in the past and are
        // marked complete.
        java.time.LocalDate end = java.time.LocalDate.now().minusDays(1);
        // The created goal's id is kept; the completion message points to it through causeId.
        String goalId = SignedIn.call("POST", SignedIn.mePath() + "/goals", JsonParser.parseString("{\"goal\":\"drink-water\","
                + "\"level\":1,\"status\":\"completed\",\"date\":\"" + end.minusDays(1) + "\",\"endDate\":\"" + end + "\","
                + "\"duration\":2,\"periodLength\":1,\"calendar\":[{\"date\":\"" + end.minusDays(1) + "\",\"value\":1.0,"
                + "\"status\":\"complete\"},{\"date\":\"" + end + "\",\"value\":1.0,\"status\":\"complete\"}]}")
                .getAsJsonObject()).get("id").getAsString();
        // An unseen goal_completion message tied to the goal; its title is what the completion
        // dialog must show.
        String messageId = SignedIn.call("POST", SignedIn.mePath() + "/messages", JsonParser.parseString("{\"kind\":\"message\","
                + "\"category\":\"goal_completion\",\"causeId\":\"" + goalId + "\",\"seen\":false,\"completed\":false,"
                + "\"title\":\"Well done!\",\"body\":\"You drank more water every day\",\"time\":\"" + end + "T20:00:00Z\","
                + "\"valid\":true}").getAsJsonObject()).get("id").getAsString();

        // The details are opened by goal id, so they load that user goal and its completion
        // message.
        Intent details = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), GoalDetailsActivity.class)
                .putExtra("goalId", goalId).putExtra("goalTitle", "Drink more water");
        androidx.fragment.app.FragmentActivity goal = (androidx.fragment.app.FragmentActivity)
                Robolectric.buildActivity(GoalDetailsActivity.class, details).setup().get();
        // The dialog's view is null until it is created, so that is checked before the header
        // title's text and visibility.
        assertTrue("completion message not shown", SignedIn.waitFor(() -> {
            androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment)
                    goal.getSupportFragmentManager().findFragmentByTag("GoalCompletionDialog");
            return dialog != null && dialog.getView() != null
                    && ((TextView) dialog.getView().findViewById(R.id.dialog_goal_completion_header_title)).getText().toString().contains("Well done!")
                    && dialog.getView().findViewById(R.id.dialog_goal_completion_header_title).isShown();
        }, 15));
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment)
                goal.getSupportFragmentManager().findFragmentByTag("GoalCompletionDialog");
        // Closing the dialog is what must mark the message seen.
        dialog.getView().findViewById(R.id.dialog_goal_completion_close_button).performClick();
        String message = SignedIn.mePath() + "/messages/" + messageId;
        // A seen message is recognised by its seenTime field on the backend.
        assertTrue("message not marked seen", SignedIn.waitFor(() ->
                SignedIn.call("GET", message, null).has("seenTime"), 10));
    }

    /** The completed goals list shows each goal the user completed. */
    @Test
    public void completedGoalsAreListed() {
        // Both goals run one day, ending yesterday, each with one complete calendar day.
        java.time.LocalDate end = java.time.LocalDate.now().minusDays(1);
        // Each pair is a catalog key and its title.
        for (String[] g : new String[][] {{"drink-water", "Drink more water"}, {"walk-daily", "Walk every day"}}) {
            SignedIn.call("POST", "/2/catalog/catgoals", JsonParser.parseString("{\"key\":\"" + g[0] + "\",\"kind\":\"goal\","
                    + "\"category\":\"nutrition\",\"title\":\"" + g[1] + "\",\"availability\":\"available\",\"duration\":1,"
                    + "\"levels\":[{\"level\":1,\"importance\":1,\"levelTitle\":\"Start\"}],\"valid\":true}").getAsJsonObject());
            SignedIn.call("POST", SignedIn.mePath() + "/goals", JsonParser.parseString("{\"goal\":\"" + g[0] + "\",\"level\":1,"
                    + "\"status\":\"completed\",\"date\":\"" + end + "\",\"endDate\":\"" + end + "\",\"completionTime\":\"" + end + "T21:00:00Z\","
                    + "\"duration\":1,\"periodLength\":1,"
                    + "\"calendar\":[{\"date\":\"" + end + "\",\"value\":1.0,\"status\":\"complete\"}]}").getAsJsonObject());
        }
        // The completed goals list must show both titles, waited for together.
        Activity list = Robolectric.buildActivity(com.norvolio.completedGoalsList.ui.CompletedGoalsListActivity.class).setup().get();
        assertTrue("completed goals not listed:\n" + texts(list), SignedIn.waitFor(() ->
                findText(list, "Drink more water") != null && findText(list, "Walk every day") != null, 15));
    }

    /**
     * Today's icon sits next to the day's text inside the same parent; dayCell must not be null
     * here, or this throws.
     */
    private static ImageView dayIcon(Activity activity) {
        return ((View) dayCell(activity).getParent()).findViewById(R.id.calendarDayIv);
    }

    /** Today's cell of the goal's calendar. */
    private static View dayCell(Activity activity) {
        // Day of month without leading zero, so on the 7th it is "7", compared exactly with each
        // cell's text.
        String today = String.valueOf(java.time.LocalDate.now().getDayOfMonth());
        List<TextView> views = new ArrayList<>();
        // collect fills the list with TextViews found under the goal calendar, which the loop then
        // scans.
        collect(activity.findViewById(R.id.goalCalendarView), views);
        // Returns the first TextView whose text equals today's number, in the order collect gave,
        // or null when none matches.
        for (TextView v : views) {
            if (today.equals(v.getText().toString())) {
                return v;
            }
        }
        return null;
    }

    /** The legacy coach goals list shows the user's open goal messages; one is completed from its details. */
    @Test
    public void coachGoalsListTheOpenGoalMessages() {
        // Catalog message for the coach goal; its lead text is what the coach details must show.
        SignedIn.call("POST", "/2/catalog/catmessages", JsonParser.parseString("{\"key\":\"take-stairs\",\"kind\":\"message\","
                + "\"category\":\"movement\",\"subcategory\":\"goal\",\"title\":\"Take the stairs today\","
                + "\"lead\":\"Skip the lift for a week\",\"availability\":\"available\",\"valid\":true}").getAsJsonObject());
        // The user's own goal message refers to the catalog key; its response is kept for the id
        // used at the end.
        com.google.gson.JsonObject held = SignedIn.call("POST", SignedIn.mePath() + "/messages", JsonParser.parseString("{\"kind\":\"message\",\"message\":\"take-stairs\","
                + "\"category\":\"movement\",\"subcategory\":\"goal\",\"completed\":false,\"seen\":false,"
                + "\"title\":\"Take the stairs today\",\"time\":\"2026-12-15T08:00:00Z\",\"valid\":true}").getAsJsonObject());

        Activity activity = Robolectric.buildActivity(CoachGoalsUnifiedViewActivity.class).setup().get();
        assertTrue("goal message not shown:\n" + texts(activity),
                awaitText(activity, "Take the stairs today", 15));

        // Climbs from the row text to its clickable ancestor, as for the goal card above.
        View row = findText(activity, "Take the stairs today");
        while (row != null && !row.hasOnClickListeners()) {
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        assertNotNull("goal message not clickable", row);
        row.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertNotNull("goal details not opened", details);
        // The coach details are built from the intent the row click recorded.
        Activity goal = Robolectric.buildActivity(CoachGoalDetailsActivity.class, details).setup().get();
        assertTrue("goal details not shown:\n" + texts(goal), awaitText(goal, "Skip the lift for a week", 15));

        // the user holds the goal (no "Take part"): its details complete the user's goal message
        pause(1000);
        // Because the user already holds this message, the take part button must stay hidden.
        assertTrue("held goal offered to take part", SignedIn.waitFor(() -> !goal.findViewById(R.id.take_part_button).isShown(), 10));
        goal.findViewById(R.id.complete_button).performClick();
        // Path of the user's message, read back to check completion.
        String mine = SignedIn.mePath() + "/messages/" + held.get("id").getAsString();
        // completed may be absent from the stored message, so it is checked for null before being
        // read.
        assertTrue("goal not completed: " + SignedIn.call("GET", mine, null), SignedIn.waitFor(() -> {
            com.google.gson.JsonElement completed = SignedIn.call("GET", mine, null).get("completed");
            return completed != null && completed.getAsBoolean();
        }, 15));
    }

    /** The coach goals list gets a header row of its own each time it asks for one (one row can't be in two places). */
    @Test
    public void coachGoalsHeaderRowIsCreatedAgainWhileOneIsHeld() {
        // No data is seeded; the test only asks the adapter for rows.
        Activity activity = Robolectric.buildActivity(CoachGoalsUnifiedViewActivity.class).setup().get();
        // goalsList searches the decor view for the RecyclerView backed by
        // GoalNotificationAdapter.
        RecyclerView list = goalsList(activity.getWindow().getDecorView());
        assertNotNull("coach goals list", list);
        // View type 3 is the one this test treats as the header row; adding its view to a
        // FrameLayout gives that view a parent.
        RecyclerView.ViewHolder shown = list.getAdapter().createViewHolder(list, 3);
        new FrameLayout(activity).addView(shown.itemView);
        // A second request must return a new holder whose view has no parent; adding a view that
        // already has a parent throws IllegalStateException on Android.
        RecyclerView.ViewHolder next = list.getAdapter().createViewHolder(list, 3);
        assertNotSame(shown, next);
        assertNull("new header row already attached", next.itemView.getParent());
    }

    /**
     * Depth-first search returning the first match; the loop condition checks for ViewGroup on
     * each step, so plain views end it at once.
     */
    private static RecyclerView goalsList(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof GoalNotificationAdapter) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = goalsList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A goal the user completed is listed among the completed goals. */
    @Test
    public void completedCoachGoalIsListed() {
        // A completed, successful and seen sleep goal message; the completed goals screen must
        // list its title.
        SignedIn.call("POST", SignedIn.mePath() + "/messages", JsonParser.parseString("{\"kind\":\"message\","
                + "\"category\":\"sleep\",\"subcategory\":\"goal\",\"completed\":true,\"success\":true,\"seen\":true,"
                + "\"title\":\"Go to bed by eleven\",\"time\":\"2026-12-14T08:00:00Z\",\"valid\":true}").getAsJsonObject());

        Activity activity = Robolectric.buildActivity(CompletedGoalsActivity.class).setup().get();
        assertTrue("completed goal not shown:\n" + texts(activity), awaitText(activity, "Go to bed by eleven", 15));
    }

    /**
     * An achievement the user earned is counted on the coach achievements screen, listed under its catalog name and opens its
     * details; those still to earn are shown among the upcoming ones, and listed by "See all upcoming".
     */
    @Test
    public void earnedAchievementIsListed() {
        // Seeds three achievements: steps-10k is earned with an earnedTime and a value reaching
        // its target of 10000, while stairs-100 at 30 and walk-50k at 12 have none and stay
        // upcoming.
        SignedIn.call("POST", "/2/catalog/catachievements", JsonParser.parseString("{\"key\":\"steps-10k\","
                + "\"kind\":\"achievement\",\"name\":\"Ten thousand steps\",\"category\":\"movement\",\"tier\":1,"
                + "\"targetValue\":10000,\"unit\":\"steps\",\"valid\":true}").getAsJsonObject());
        // The earned record's id is kept to build the details link at the end.
        com.google.gson.JsonObject earned = SignedIn.call("POST", SignedIn.mePath() + "/achievements", JsonParser.parseString("{\"achievement\":\"steps-10k\","
                + "\"tier\":1,\"value\":10000,\"earnedTime\":\"2026-12-10T18:00:00Z\"}").getAsJsonObject());
        SignedIn.call("POST", "/2/catalog/catachievements", JsonParser.parseString("{\"key\":\"stairs-100\","
                + "\"kind\":\"achievement\",\"name\":\"Hundred stairs\",\"category\":\"movement\",\"tier\":1,"
                + "\"targetValue\":100,\"unit\":\"stairs\",\"valid\":true}").getAsJsonObject());
        SignedIn.call("POST", SignedIn.mePath() + "/achievements", JsonParser.parseString("{\"achievement\":\"stairs-100\","
                + "\"tier\":1,\"value\":30}").getAsJsonObject());
        SignedIn.call("POST", "/2/catalog/catachievements", JsonParser.parseString("{\"key\":\"walk-50k\","
                + "\"kind\":\"achievement\",\"name\":\"Fifty kilometres\",\"category\":\"movement\",\"tier\":1,"
                + "\"targetValue\":50,\"unit\":\"km\",\"valid\":true}").getAsJsonObject());
        SignedIn.call("POST", SignedIn.mePath() + "/achievements", JsonParser.parseString("{\"achievement\":\"walk-50k\","
                + "\"tier\":1,\"value\":12}").getAsJsonObject());
        // the app's sync keeps the achievement catalog (CatalogAchievementsSyncWorker): the list is filtered by it
        new app.sync.SyncCatalogAchievementsTask(true).execute().blockingLast();

        // the coach achievements screen counts it and offers the earned list
        Activity coach = Robolectric.buildActivity(com.ralnoto.tracker.legacy.features.achievements.CoachAchievementsActivity.class).setup().get();
        // The earned count appears through the See all earned achievements link, and stairs-100
        // among the upcoming ones.
        assertTrue("earned count not shown:\n" + texts(coach), awaitText(coach, "See all earned achievements", 15));
        assertTrue("upcoming achievement not shown:\n" + texts(coach), awaitText(coach, "Hundred stairs", 15));
        // "See all upcoming" lists both achievements still to earn
        findText(coach, "See all upcoming achievements").performClick();
        // The intent started by See all upcoming, taken from the shadow's queue.
        Intent upcomingList = shadowOf(coach).getNextStartedActivity();
        assertEquals(UpcomingAchievementsActivity.class.getName(), upcomingList.getComponent().getClassName());
        Activity upcoming = Robolectric.buildActivity(UpcomingAchievementsActivity.class, upcomingList).setup().get();
        assertTrue("upcoming achievements not listed:\n" + texts(upcoming), SignedIn.waitFor(
                () -> findText(upcoming, "Hundred stairs") != null && findText(upcoming, "Fifty kilometres") != null, 20));
        // The queue gave up the upcoming intent already, so the next intent taken is the one this
        // click starts.
        findText(coach, "See all earned achievements").performClick();
        Intent earnedList = shadowOf(coach).getNextStartedActivity();
        assertEquals(EarnedAchievementsActivity.class.getName(), earnedList.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(EarnedAchievementsActivity.class, earnedList).setup().get();
        assertTrue("achievement not listed:\n" + texts(activity),
                SignedIn.waitFor(() -> findText(activity, "Ten thousand steps") != null, 20));

        // its details open from the achievement's link (as the feed's achievement posts and deep links open them)
        String me = SignedIn.mePath();
        // Link built from mePath without its leading slash plus achievements and the earned id,
        // with the last segment of mePath as the second argument: a mePath of /x/y gives
        // x/y/achievements/id and y.
        Intent details = AchievementDetailsActivity.createIntent(activity, me.substring(1) + "/achievements/" + earned.get("id").getAsString(),
                me.substring(me.lastIndexOf('/') + 1), false);
        Activity shown = Robolectric.buildActivity(AchievementDetailsActivity.class, details).setup().get();
        assertTrue("achievement details not shown:\n" + texts(shown), awaitText(shown, "Ten thousand steps", 15));
    }

    /**
     * The goals list rests on the goal caches: a page of catalog goals read again from the cache (the source
     * no longer answers) is still a page of catalog goals, not a page holding the first page.
     */
    @Test
    public void catalogGoalsReadFromTheCacheAreStillAPageOfGoals() {
        // A catalog goal parsed with Gson, holding only key, category, title and availability.
        CatalogGoalModel goal = new Gson().fromJson("{\"key\":\"drink-water\",\"category\":\"nutrition\","
                + "\"title\":\"Drink more water\",\"availability\":\"available\"}", CatalogGoalModel.class);
        // A page with the one goal as its data and an empty second list.
        CollectionModel<CatalogGoalModel> page = new CollectionModel<>(Collections.singletonList(goal), Collections.emptyList());
        // Both loads use the same query map, so they address the same cache entry.
        Map<String, String> query = new HashMap<>();
        query.put("limit", "250");
        // Marks the endpoint's entries dirty, then loads the page from Observable.just;
        // blockingFirst waits for its first emission.
        CacheManager.INSTANCE.markAllDirty(SyncEndpoint.GET_CATALOG_GOALS);
        CacheManager.INSTANCE.load(Observable.just(page), SyncEndpoint.GET_CATALOG_GOALS, query).blockingFirst();

        // Observable.never emits nothing, so any value here must come from the cache; the timeout
        // fails the read after 5 seconds instead of hanging.
        Object cached = CacheManager.INSTANCE.load(Observable.never(), SyncEndpoint.GET_CATALOG_GOALS, query)
                .timeout(5, TimeUnit.SECONDS).blockingFirst();
        // The cached value must come back as a CollectionModel, not as some other shape.
        assertTrue("not a page: " + cached, cached instanceof CollectionModel);
        List<?> data = ((CollectionModel<?>) cached).getData();
        // Exactly one entry, the seeded goal, and it must be a CatalogGoalModel with its key kept.
        assertEquals(1, data.size());
        assertTrue("not a catalog goal: " + data.get(0), data.get(0) instanceof CatalogGoalModel);
        assertEquals("drink-water", ((CatalogGoalModel) data.get(0)).getKey());
    }
}
