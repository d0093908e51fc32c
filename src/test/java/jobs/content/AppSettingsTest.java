package jobs.content;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.core.TrackerApplication;
import app.sync.UserProfileSyncer;

import backend.LocalBackend;
import jobs.SignedIn;

import com.galbevex.welloneapp.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralnoto.tracker.legacy.activities.SettingsActivity;
import com.ralnoto.tracker.legacy.utils.AppPreferences;

import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import profile.ProfileFragment;
import profile.ProfileFragment2;

/**
 * A unit system picked in the settings' second profile tab reaches the user's profile on the
 * backend; the language picker offers the platform's languages and its pick is shown and sent as the
 * profile's language; an entered insurance id reaches the profile's custom fields; the newsletter switch
 * subscribes the user's address at Mailchimp (its stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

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
    public void pickedUnitSystemReachesTheBackend() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The screen scheduled the profile sync (SYNC_USER_PROFILE_TASK): it stores the profile row.
        runScheduledProfileSync();
        SignedIn.idle(1);

        // the unit the units tab does not show (it shows the setting)
        AppPreferences.UnitSystem other = TrackerApplication.getInstance2().getSettings().isImperial()
                ? AppPreferences.UnitSystem.METRIC : AppPreferences.UnitSystem.IMPERIAL;
        pickUnitSystem(activity, other);

        String picked = other.getValue();
        // The pick scheduled the profile sync again (WorkManager may already have run it); it pushes
        // the unsynced row.
        runScheduledProfileSync();
        assertEquals(picked, backendUnitSystem());
    }

    @Test
    public void languagePickerOffersThePlatformLanguagesAndSendsTheLanguage() {
        // The login flow keeps the platform's languages (the root's configuration), as
        // BaseAccountAuthActivity does after the credentials are checked.
        TrackerApplication.getInstance2().getSettings().saveLanguages(java.util.Arrays.asList("en", "de"));
        ProfileFragment profile = openProfileTab();

        DialogFragment picker = openLanguagePicker(profile);
        NumberPicker languages = picker.getDialog().findViewById(R.id.numberPicker);
        assertArrayEquals(new String[] {"English", "Deutsch"}, languages.getDisplayedValues());
        // The profile holds English (the seed's); the user picks German.
        pickLanguage(picker, 1);
        // The pick is stored and shown; it scheduled the profile sync, which sends it.
        runScheduledProfileSync();

        assertTrue("language sent", SignedIn.waitFor(
                () -> "de".equals(SignedIn.call("GET", "/2/profile/me", null).get("language").getAsString()), 10));
        assertEquals("Deutsch", ((TextView) profile.getView().findViewById(R.id.profile_user_language_text)).getText().toString());
    }

    @Test
    public void enteredInsuranceIdReachesTheBackend() {
        ProfileFragment profile = openProfileTab();
        enterInsuranceId(profile, "INS-4711");
        // The entry scheduled the profile sync; it sends the id in the profile's custom fields.
        runScheduledProfileSync();

        assertTrue("insurance id sent", SignedIn.waitFor(() -> {
            JsonObject custom = SignedIn.call("GET", "/2/profile/me", null).getAsJsonObject("custom");
            return custom != null && custom.has("insuranceId") && "INS-4711".equals(custom.get("insuranceId").getAsString());
        }, 10));
        assertEquals("INS-4711", ((TextView) profile.getView().findViewById(R.id.profile_user_membership_insurance_id_text)).getText().toString());
    }

    @Test
    public void insuranceIdSurvivesALanguagePick() {
        ProfileFragment profile = openProfileTab();
        enterInsuranceId(profile, "INS-4711");
        runScheduledProfileSync();

        // The language result carries no insurance id; the entered one stays shown and stored.
        pickLanguage(openLanguagePicker(profile), 1);
        runScheduledProfileSync();

        assertTrue("language sent", SignedIn.waitFor(
                () -> "de".equals(SignedIn.call("GET", "/2/profile/me", null).get("language").getAsString()), 10));
        JsonObject custom = SignedIn.call("GET", "/2/profile/me", null).getAsJsonObject("custom");
        JsonElement sent = custom == null ? null : custom.get("insuranceId");
        assertEquals("backend's insurance id", "INS-4711", sent == null || sent.isJsonNull() ? null : sent.getAsString());
        assertEquals("shown insurance id", "INS-4711",
                ((TextView) profile.getView().findViewById(R.id.profile_user_membership_insurance_id_text)).getText().toString());
    }

    @Test
    public void newsletterSwitchSubscribesTheAddress() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        runScheduledProfileSync();
        ProfileFragment2 units = find(activity.getSupportFragmentManager(), ProfileFragment2.class);
        // Opening the tab looked the address up at Mailchimp and, not found, listed it unsubscribed.
        assertTrue("member listed", SignedIn.waitFor(
                () -> "unsubscribed".equals(LocalBackend.newsletterStatus(LocalBackend.SEED_EMAIL)), 10));

        SwitchCompat newsletter = units.getView().findViewById(R.id.subscribe_switch);
        newsletter.performClick();
        assertTrue("subscribed", SignedIn.waitFor(
                () -> "subscribed".equals(LocalBackend.newsletterStatus(LocalBackend.SEED_EMAIL)), 10));
        SignedIn.idle(1);
        assertTrue(newsletter.isChecked());
    }

    /**
     * Runs the profile sync task as its worker (UserProfileSyncWorker) does: WorkManager runs no
     * work under Robolectric, whose process is not the app's main process.
     */
    private static void runScheduledProfileSync() {
        AtomicBoolean done = new AtomicBoolean();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        new UserProfileSyncer(true).observe().subscribeOn(Schedulers.io())
                .subscribe(profile -> { }, e -> {
                    failure.set(e);
                    done.set(true);
                }, () -> done.set(true));
        assertTrue("profile sync finished", SignedIn.waitFor(done::get, 10));
        if (failure.get() != null) {
            throw new AssertionError("profile sync failed", failure.get());
        }
    }

    /**
     * The settings screen, opened after its scheduled profile sync has stored the profile row; its
     * profile tab, once the tab's own profile request has answered.
     */
    private static ProfileFragment openProfileTab() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        runScheduledProfileSync();
        SignedIn.idle(1);
        ProfileFragment profile = find(activity.getSupportFragmentManager(), ProfileFragment.class);
        // The user waits for the tab's own profile request (sent on resume), whose answer overwrites
        // the shown language; the answer hides the phone entry, as the profile has no phone.
        View phoneEntry = profile.getView().findViewById(R.id.profile_user_phone_entry);
        assertTrue("tab's profile answer shown", SignedIn.waitFor(() -> phoneEntry.getVisibility() == View.GONE, 10));
        return profile;
    }

    /** The user enters the insurance id in the profile tab's dialog, and confirms it. */
    private static void enterInsuranceId(ProfileFragment profile, String id) {
        profile.getView().findViewById(R.id.profile_user_membership_label).performClick();
        SignedIn.idle(1);
        DialogFragment dialog = (DialogFragment) profile.getParentFragmentManager().findFragmentByTag("InsuranceIdDialog");
        ((EditText) dialog.getDialog().findViewById(R.id.inputField)).setText(id);
        dialog.getDialog().findViewById(android.R.id.button1).performClick();
        SignedIn.idle(1);
    }

    /** The user opens the profile tab's language picker. */
    private static DialogFragment openLanguagePicker(ProfileFragment profile) {
        profile.getView().findViewById(R.id.profile_user_language_entry).performClick();
        SignedIn.idle(1);
        return (DialogFragment) profile.getParentFragmentManager().findFragmentByTag("LanguagePickerDialog");
    }

    /** The user picks the language at the index in the open picker, and confirms it. */
    private static void pickLanguage(DialogFragment picker, int index) {
        NumberPicker languages = picker.getDialog().findViewById(R.id.numberPicker);
        int current = languages.getValue();
        languages.setValue(index);
        shadowOf(languages).getOnValueChangeListener().onValueChange(languages, current, index);
        picker.getDialog().findViewById(android.R.id.button1).performClick();
        SignedIn.idle(1);
    }

    private static String backendUnitSystem() {
        JsonElement unit = SignedIn.call("GET", "/2/profile/me", null).get("unitSystem");
        return unit == null ? null : unit.getAsString();
    }

    /** The first fragment of the type under the manager, its nested fragments included. */
    public static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The user picks the unit system in the dialog of the settings screen's units tab, and confirms it. */
    public static void pickUnitSystem(SettingsActivity activity, AppPreferences.UnitSystem unit) {
        ProfileFragment2 units = find(activity.getSupportFragmentManager(), ProfileFragment2.class);
        assertNotNull("units tab", units);
        units.getView().findViewById(R.id.setup_current_units).performClick();
        SignedIn.idle(1);

        DialogFragment picker = (DialogFragment) units.getParentFragmentManager().findFragmentByTag("UnitSystemDialogFragment");
        assertNotNull(picker);
        Dialog dialog = picker.getDialog();
        NumberPicker unitPicker = dialog.findViewById(R.id.unitPicker);
        int current = unitPicker.getValue();
        unitPicker.setValue(unit.ordinal());
        shadowOf(unitPicker).getOnValueChangeListener().onValueChange(unitPicker, current, unit.ordinal());
        dialog.findViewById(android.R.id.button1).performClick();
        SignedIn.idle(1);
    }
}
