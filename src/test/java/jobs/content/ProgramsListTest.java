package jobs.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import backend.LocalBackend;
import jobs.SignedIn;

import com.google.gson.JsonObject;
import com.ralnoto.tracker.shared.features.programs.programDetails.ui.ProgramDetailsActivity;
import com.ralnoto.tracker.shared.features.programs.programsList.ui.ProgramsListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J45: an upcoming program of the catalog is listed in the programs list, and a tap opens its details. */
@RunWith(RobolectricTestRunner.class)
public class ProgramsListTest {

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
    public void upcomingCatalogProgramIsListed() throws Exception {
        JsonObject program = new JsonObject();
        program.addProperty("name", "Sleep Better Week");
        program.addProperty("type", "event");
        program.addProperty("status", "ready");
        program.addProperty("deleted", false);
        program.addProperty("startTime", "2030-01-10T08:00:00.000Z");
        program.addProperty("endTime", "2030-01-17T08:00:00.000Z");
        String programId = SignedIn.call("POST", "/2/catalog/catprograms", program).get("id").getAsString();

        ProgramsListActivity activity = Robolectric.buildActivity(ProgramsListActivity.class).setup().get();
        boolean listed = SignedIn.waitFor(() -> Views.showsText(activity, "Sleep Better Week"), 10);
        assertTrue("program listed: " + Views.texts(activity.getWindow().getDecorView()), listed);

        Views.clickText(activity, "Sleep Better Week");
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProgramDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(programId, details.getStringExtra("PROGRAM_ID_PARAM"));
    }
}
