/*
 * Drives the manual workout entry screen under Robolectric against a local backend, then reads the
 * user's moves back over the backend's API to check what was uploaded. Setup starts the backend,
 * signs in, syncs the activity catalog and sets running as the last workout activity, and tearDown
 * stops the backend. The helpers build a new entry screen for each workout, set its duration
 * through the time picker dialog, type values and press save. manualMoves then filters the move
 * list down to hand-entered workouts. The other two tests cover converting ascent between units
 * and the photo-location prompt after the screen is recreated.
 */
package jobs.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galbevex.welloneapp.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralnoto.tracker.legacy.activities.SettingsActivity;
import com.ralnoto.tracker.legacy.activities.WorkoutDetailsActivity;
import com.ralnoto.tracker.legacy.activities.WorkoutManualEntryActivity;
import com.ralnoto.tracker.legacy.fragments.GalleryFragment;
import com.ralnoto.tracker.legacy.holders.GalleryItemHolder;
import com.ralnoto.tracker.legacy.utils.AppPreferences;

import app.core.TrackerApplication;
import app.sync.CatalogActivitySync;

import backend.LocalBackend;
import jobs.ShownTexts;
import jobs.SignedIn;
import jobs.content.AppSettingsTest;
import ui.dialogs.RichTextFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A workout entered by hand (duration from the picker, average heart rate on the values
 * page) is saved and uploaded to the user's moves; a second one entered after it is uploaded too.
 */
@RunWith(RobolectricTestRunner.class)
public class ManualWorkoutTest {

    @Before
    public void setUp() {
        // Each test starts its own local backend and signs in against it; tearDown stops the
        // backend again.
        SignedIn.startBackend();
        SignedIn.signIn();
        // toList().blockingGet() waits until the sync has emitted everything and completed, so the
        // catalog is in place before any screen opens.
        new CatalogActivitySync(true).sync().toList().blockingGet();
        // The first test expects this value back in the uploaded move's activity field.
        TrackerApplication.getInstance2().getSettings().setLastWorkoutActivity("running");
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    @Test
    public void twoManualWorkoutsReachTheBackend() {
        // One hour fifteen minutes is 3600 + 900 = 4500 seconds, the duration asserted for the
        // first move below.
        enterWorkout(1, 15, "131");
        // The second workout is entered only after the first has appeared on the backend, so the
        // two uploads happen one after the other.
        assertTrue("first upload", SignedIn.waitFor(() -> manualMoves().size() == 1, 20));
        // Forty minutes gives 40 × 60 = 2400 seconds.
        enterWorkout(0, 40, "150");
        assertTrue("second upload: " + manualMoves(), SignedIn.waitFor(() -> manualMoves().size() == 2, 20));

        // The assertions take the moves in the order the backend lists them: index 0 must be the
        // first workout (4500 s, heart rate 131) and index 1 the second.
        List<JsonObject> moves = manualMoves();
        assertEquals(4500, moves.get(0).get("duration").getAsInt());
        assertEquals(131, moves.get(0).get("heartRate").getAsInt());
        assertEquals("running", moves.get(0).get("activity").getAsString());
        assertEquals(2400, moves.get(1).get("duration").getAsInt());
        assertEquals(150, moves.get(1).get("heartRate").getAsInt());
    }

    /**
     * With imperial units the ascent is typed in feet: 100 ft reach the backend as metres (30.48 m), and
     * the saved workout, opened from its details for editing, shows the 100 ft typed again (not 9.29).
     */
    @Test
    public void ascentTypedInFeetIsStoredInMetresAndShownAgainInFeet() {
        // The settings screen is built so the unit system can be picked through it, and the
        // profile is synced before that choice is made.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SignedIn.syncProfile();
        AppSettingsTest.pickUnitSystem(settings, AppPreferences.UnitSystem.IMPERIAL);
        assertTrue("imperial units", TrackerApplication.getInstance2().getSettings().isImperial());

        // entryWithDuration sets 45 minutes, and ascent is the only other value typed.
        WorkoutManualEntryActivity screen = entryWithDuration(0, 45);
        ((EditText) screen.findViewById(R.id.ascent_input)).setText("100");
        screen.findViewById(R.id.button_save).performClick();
        SignedIn.idle(2);
        assertTrue("upload", SignedIn.waitFor(() -> manualMoves().size() == 1, 20));
        JsonObject move = manualMoves().get(0);
        // 100 ft × 0.3048 m/ft = 30.48 m, checked within 0.01.
        assertEquals(30.48, move.get("ascent").getAsDouble(), 0.01);

        // The user opens the saved workout's details (values expanded) and edits it there.
        WorkoutDetailsActivity details = Robolectric.buildActivity(WorkoutDetailsActivity.class, WorkoutDetailsActivity.createIntent(
                Boolean.TRUE, RuntimeEnvironment.getApplication(), move.get("id").getAsString(), null, false)).setup().get();
        // The duration label appearing is taken as the sign that the move has loaded, before the
        // edit menu item is clicked.
        assertTrue("details shown", ShownTexts.awaitText(details, details.getString(R.string.workout_details_duration), 10));
        assertTrue("edit chosen", shadowOf(details).clickMenuItem(R.id.workout_details_edit));
        // Under Robolectric the menu click only records the intent, so the edit screen is built
        // from that recorded intent.
        WorkoutManualEntryActivity edit = Robolectric.buildActivity(WorkoutManualEntryActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        SignedIn.idle(1);
        // The stored 30.48 m must come back as 100 ft; converting it by 0.3048 once more would
        // give 30.48 × 0.3048 ≈ 9.29.
        assertEquals("ascent shown in feet", "100", ((EditText) edit.findViewById(R.id.ascent_input)).getText().toString());
    }

    /** After the screen is recreated (a rotation), a photo that carries a location still asks to use its location. */
    @Test
    public void photoWithALocationAsksToUseItAfterRotation() {
        // setup().recreate() destroys and rebuilds the activity, and get() returns the rebuilt
        // instance, so the photo goes into the gallery of the recreated screen.
        WorkoutManualEntryActivity screen = Robolectric.buildActivity(WorkoutManualEntryActivity.class).setup().recreate().get();
        SignedIn.idle(1);
        GalleryItemHolder photo = new GalleryItemHolder();
        // A bare Location from the gps provider is enough here; its coordinates keep their
        // defaults.
        photo.setLocation(new Location("gps"));
        gallery(screen.getSupportFragmentManager()).addGalleryItem(photo);
        // The test passes once any fragment in the screen's manager is a RichTextFragment, which
        // is taken as the location prompt.
        assertTrue("location prompt shown", SignedIn.waitFor(() -> screen.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof RichTextFragment), 5));
    }

    /**
     * Depth-first search: each fragment is checked, and any that is not a GalleryFragment has its
     * child fragments searched recursively. The first match wins, and null means none was found at
     * any depth.
     */
    private static GalleryFragment gallery(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            GalleryFragment found = f instanceof GalleryFragment ? (GalleryFragment) f : gallery(f.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The heartRate argument is typed into the field with id duration_input, and that value is
     * what the first test reads back as heartRate.
     */
    private static void enterWorkout(int hours, int minutes, String heartRate) {
        WorkoutManualEntryActivity screen = entryWithDuration(hours, minutes);
        ((EditText) screen.findViewById(R.id.duration_input)).setText(heartRate);
        screen.findViewById(R.id.button_save).performClick();
        SignedIn.idle(2);
    }

    /** Opens the manual entry screen and picks the duration in its time picker. */
    private static WorkoutManualEntryActivity entryWithDuration(int hours, int minutes) {
        // Each call builds a fresh entry screen, so successive workouts do not share any form
        // state.
        WorkoutManualEntryActivity screen = Robolectric.buildActivity(WorkoutManualEntryActivity.class).setup().get();
        SignedIn.idle(1);
        screen.findViewById(R.id.et_duration).performClick();
        // Clicking the duration field opens a TimePickerDialog; the cast assumes the picker is the
        // most recently shown dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TimePickerDialog) dialog).updateTime(hours, minutes);
        ((TimePickerDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return screen;
    }

    /**
     * Fetches all moves in one GET and keeps, in backend order, those whose acquisition is manual
     * and whose type is workout. With Gson, a move lacking either field throws instead of being
     * skipped.
     */
    private static List<JsonObject> manualMoves() {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : SignedIn.call("GET", SignedIn.mePath() + "/moves", null).getAsJsonArray("data")) {
            JsonObject move = e.getAsJsonObject();
            if ("manual".equals(move.get("acquisition").getAsString()) && "workout".equals(move.get("type").getAsString())) {
                found.add(move);
            }
        }
        return found;
    }
}
