/*
 * Checks the missing-data screen: opened with a RegistrationData that holds every value except the
 * names, it must ask for exactly two inputs, save them to the profile and go on to the home
 * screen. A second test shows a GenderPickerDialog over that screen and reads the value of its
 * number picker. Before each test SignedIn starts the backend and signs in, and afterwards
 * LocalBackend is stopped.
 */
package jobs.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import backend.LocalBackend;

import com.galbevex.welloneapp.R;
import com.fenveria.me.ui.MeSectionsActivity;
import com.google.gson.JsonObject;
import com.ralnoto.tracker.legacy.features.missinguserdata.MissingUserDataActivity;
import com.ralnoto.tracker.legacy.holders.RegistrationData;

import jobs.SignedIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The names a user's registration lacks, entered on the missing-data screen, are saved to the profile,
 * and the app goes on to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MissingUserDataJobTest {

    @Before
    public void startBackend() {
        SignedIn.startBackend();
        SignedIn.signIn();
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void missingNamesAreSavedToTheProfile() {
        // What BaseService.fetchRegistrationData hands on for a user whose names are missing.
        RegistrationData data = new RegistrationData();
        // Birth date, height, weight, gender, country, city and county are all set and no name is,
        // so the row count checked below rests on the names being the only gaps.
        data.setBirthday("1990-05-01");
        data.setHeight(1.8);
        data.setWeight(80);
        data.setGender(RegistrationData.Gender.FEMALE);
        data.setCountry("IE");
        data.setCity("Cork");
        data.setCounty("Cork");
        // REGISTRATION_DATA_KEY is the same extra that RegistrationJobTest reads from the intent
        // that opens this screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MissingUserDataActivity.class)
                .putExtra("REGISTRATION_DATA_KEY", data);
        ActivityController<MissingUserDataActivity> controller =
                Robolectric.buildActivity(MissingUserDataActivity.class, intent).setup();
        MissingUserDataActivity screen = controller.get();
        SignedIn.idle(1);

        RecyclerView rows = screen.findViewById(R.id.missing_fields_rv);
        // Row 0 takes the first name and row 1 the last name, as the texts typed into them and the
        // profile checks below show.
        assertEquals("first and last name are asked for", 2, rows.getAdapter().getItemCount());
        ((EditText) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.missing_user_input_et)).setText("Anna");
        ((EditText) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.missing_user_input_et)).setText("Berg");
        // The save button is checked only after both names are typed in.
        assertTrue("save is enabled once the names are in", screen.findViewById(R.id.save_btn).isEnabled());
        screen.findViewById(R.id.save_btn).performClick();

        // The profile's name object may be missing or lack firstName until the save arrives, so
        // the poll checks both before comparing it with "Anna".
        assertTrue("the names should reach the profile", SignedIn.waitFor(() -> {
            JsonObject name = SignedIn.call("GET", "/2/profile/me", null).getAsJsonObject("name");
            return name != null && name.has("firstName") && "Anna".equals(name.get("firstName").getAsString());
        }, 15));
        JsonObject name = SignedIn.call("GET", "/2/profile/me", null).getAsJsonObject("name");
        assertEquals("Berg", name.get("lastName").getAsString());
        Intent home = AuthSignIn.waitForScreen(MeSectionsActivity.class, 20);
        // The controller is destroyed before the assertion, so the screen is closed even when no
        // home screen was started.
        controller.pause().stop().destroy();
        assertNotNull("after saving, the app should go on to the home screen", home);
    }

    /** The gender picker, given an index without its label, starts at that index. */
    @Test
    public void genderPickerStartsAtTheGivenIndex() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MissingUserDataActivity.class)
                .putExtra("REGISTRATION_DATA_KEY", new RegistrationData());
        MissingUserDataActivity screen = Robolectric.buildActivity(MissingUserDataActivity.class, intent).setup().get();
        // A null label with index 1 is the case under test: the picker should start at 1 even
        // without the label.
        ui.dialogs.GenderPickerDialog picker = ui.dialogs.GenderPickerDialog.newInstance(null, 1);
        picker.show(screen.getSupportFragmentManager(), "gender");
        SignedIn.idle(1);
        assertEquals(1, ((android.widget.NumberPicker) picker.getDialog().findViewById(app.core.ResourceIds2.numberPicker)).getValue());
    }
}
