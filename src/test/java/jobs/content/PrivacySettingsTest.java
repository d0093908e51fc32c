/*
 * Runs the privacy and location settings screens against the local backend and checks both the
 * local profile row and the backend profile. The sharing test opens the workouts level dialog and
 * chooses a level other than the current one. It then checks the stored level on the current
 * user's row and runs the profile sync itself, so that the backend's movement sharing defaults can
 * be compared with the flags built from that level. The location test saves a country and city,
 * reopens the screen with the stored city, and saves a second place over the first.
 */
package jobs.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import backend.LocalBackend;
import jobs.SignedIn;

import com.activeandroid.query.Select;
import com.galbevex.welloneapp.R;
import com.google.gson.JsonObject;
import com.ralnoto.tracker.legacy.activities.SettingsPrivacyActivity;
import com.ralnoto.tracker.legacy.activities.settings.LocationSettingsActivity;
import com.ralnoto.tracker.legacy.model.beans.Category;
import com.ralnoto.tracker.legacy.model.db.DBUserProfile;
import com.ralnoto.tracker.legacy.utils.AppPreferences;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import profile.PrivacySettingsFragment;

/**
 * Choosing another workouts sharing level in the privacy settings stores it on the user's
 * profile row and sends it as the profile's sharing default; a country and city entered on the
 * location settings screen reach the user's profile on the backend, and so do others entered when
 * the screen is opened again with the stored city.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacySettingsTest {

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
    public void pickedWorkoutsSharingLevelIsSaved() {
        // The manifest's ActiveAndroid provider serves the profile row to the screen's loader
        // (Robolectric creates no manifest providers itself).
        Robolectric.buildContentProvider(com.activeandroid.content.ContentProvider.class)
                .create(RuntimeEnvironment.getApplication().getPackageName());
        // The activity is built only after the provider exists, so that its loader can reach the
        // profile row.
        SettingsPrivacyActivity activity = Robolectric.buildActivity(SettingsPrivacyActivity.class).setup().get();
        SignedIn.idle(1);

        PrivacySettingsFragment privacy = find(activity.getSupportFragmentManager());
        assertNotNull(privacy);
        TextView workouts = privacy.getView().findViewById(R.id.workouts_sharing);
        // The label starts out without a level; matching any level's label shows that the profile
        // row has loaded.
        assertTrue("sharing level shown", SignedIn.waitFor(() -> isShareLevelLabel(activity, workouts.getText()), 10));
        workouts.performClick();
        // Idling the main looper runs the click's pending work, which adds the dialog fragment
        // before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment dialogFragment = (DialogFragment) privacy.getParentFragmentManager().findFragmentByTag("SharingOptionDialog");
        assertNotNull(dialogFragment);
        Dialog dialog = dialogFragment.getDialog();
        NumberPicker picker = dialog.findViewById(R.id.dataPicker);
        String[] labels = picker.getDisplayedValues();
        int current = picker.getValue();
        // The test takes the last entry when the current one is the first, and the first entry
        // otherwise: with three labels, current 0 gives 2 and current 1 gives 0. At least two
        // labels are needed, which the assertion below checks.
        int other = current == 0 ? labels.length - 1 : 0;
        assertNotEquals(current, other);
        // The change listener is called directly with the old and new index, standing in for the
        // user's scroll, so that the dialog records the choice before it is confirmed.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, current, other);
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The chosen label is mapped back to its level by comparing each level's label with it.
        AppPreferences.ShareLevel picked = null;
        for (AppPreferences.ShareLevel level : AppPreferences.ShareLevel.values()) {
            if (level.getLabel(activity).equals(labels[other])) {
                picked = level;
            }
        }
        // Only the row flagged as the current user holds the settings that the screen saved.
        DBUserProfile row = new Select().from(DBUserProfile.class).where("CurrentUser = ?", true).executeSingle();
        assertEquals(picked.toString(), row.getSharingWorkouts());

        // The save scheduled the profile sync (SYNC_USER_PROFILE_TASK): it sends the level as the
        // profile's sharing default for workouts.
        new app.sync.UserProfileSyncer(true).observe().blockingLast();
        JsonObject movement = SignedIn.call("GET", "/2/profile/me", null).getAsJsonObject("sharingDefaults").getAsJsonObject("movement");
        // buildCategory turns the stored level string into public, group and user flags, and each
        // flag must match the backend's movement default; the failure message shows that JSON.
        Category expected = AppPreferences.buildCategory(picked.toString());
        assertEquals(movement.toString(), expected.getThePublic(), movement.get("public").getAsBoolean());
        assertEquals(movement.toString(), expected.getGroup(), movement.get("group").getAsBoolean());
        assertEquals(movement.toString(), expected.getUser(), movement.get("user").getAsBoolean());
    }

    @Test
    public void enteredLocationReachesTheProfile() {
        LocationSettingsActivity activity = Robolectric.buildActivity(LocationSettingsActivity.class).setup().get();
        assertTrue("location form shown", SignedIn.waitFor(() -> activity.findViewById(R.id.city_input) != null, 10));

        // The country is typed as its display name in the default locale, while the backend must
        // receive the code "DE".
        String germany = new Locale("", "DE").getDisplayCountry();
        ((EditText) activity.findViewById(R.id.country_input)).setText(germany);
        ((EditText) activity.findViewById(R.id.city_input)).setText("Berlin");
        activity.findViewById(R.id.next_button).performClick();

        // The screen finishes after the save, so its closing marks when the backend profile can be
        // read.
        assertTrue("screen closed", SignedIn.waitFor(activity::isFinishing, 10));
        JsonObject custom = SignedIn.call("GET", "/2/profile/me", null).getAsJsonObject("custom");
        assertEquals("DE", custom.get("country").getAsString());
        assertEquals("Berlin", custom.get("city").getAsString());

        // Reopened with the stored city, the screen shows it in its branded style and takes another place.
        LocationSettingsActivity again = Robolectric.buildActivity(LocationSettingsActivity.class).setup().get();
        // The reopened screen must load the stored city into its input before new values are
        // typed, or those values could be overwritten by the load.
        assertTrue("stored city shown", SignedIn.waitFor(() -> again.findViewById(R.id.city_input) != null
                && "Berlin".contentEquals(((EditText) again.findViewById(R.id.city_input)).getText()), 10));
        ((EditText) again.findViewById(R.id.country_input)).setText(new Locale("", "AT").getDisplayCountry());
        ((EditText) again.findViewById(R.id.city_input)).setText("Vienna");
        again.findViewById(R.id.next_button).performClick();
        assertTrue("screen closed again", SignedIn.waitFor(again::isFinishing, 10));
        custom = SignedIn.call("GET", "/2/profile/me", null).getAsJsonObject("custom");
        assertEquals("AT", custom.get("country").getAsString());
        assertEquals("Vienna", custom.get("city").getAsString());
    }

    /**
     * Returns true when the text equals any level's label; contentEquals compares the characters,
     * whatever CharSequence type the TextView returns.
     */
    private static boolean isShareLevelLabel(Context context, CharSequence text) {
        for (AppPreferences.ShareLevel level : AppPreferences.ShareLevel.values()) {
            if (level.getLabel(context).contentEquals(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches depth first through each fragment and its child fragments, returning the first
     * privacy fragment found, or null when there is none.
     */
    private static PrivacySettingsFragment find(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            if (f instanceof PrivacySettingsFragment) {
                return (PrivacySettingsFragment) f;
            }
            PrivacySettingsFragment inner = find(f.getChildFragmentManager());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
