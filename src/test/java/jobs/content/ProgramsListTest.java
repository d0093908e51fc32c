package jobs.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import backend.LocalBackend;
import jobs.SignedIn;

import com.galbevex.welloneapp.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralnoto.tracker.shared.features.programs.programDetails.ui.ProgramDetailsActivity;
import com.ralnoto.tracker.shared.features.programs.programsList.ui.ProgramsListActivity;
import com.ralnoto.tracker.shared.features.programs.sessionDetails.ui.PelroLixDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J45: an upcoming program of the catalog is listed in the programs list (a past one is not), and
 * a tap opens its details, which read the program; joining one of its sessions posts the user's participation in the
 * program's session, and the session's action then offers to leave it.
 */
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
        JsonObject past = program.deepCopy();
        past.addProperty("name", "Winter Walks 2020");
        past.addProperty("startTime", "2020-01-10T08:00:00.000Z");
        past.addProperty("endTime", "2020-01-17T08:00:00.000Z");
        SignedIn.call("POST", "/2/catalog/catprograms", past);

        ProgramsListActivity activity = Robolectric.buildActivity(ProgramsListActivity.class).setup().get();
        boolean listed = SignedIn.waitFor(() -> Views.showsText(activity, "Sleep Better Week"), 10);
        assertTrue("program listed: " + Views.texts(activity.getWindow().getDecorView()), listed);

        Views.clickText(activity, "Sleep Better Week");
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProgramDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(programId, details.getStringExtra("PROGRAM_ID_PARAM"));
        assertFalse("past program not upcoming", Views.showsText(activity, "Winter Walks 2020"));

        // The details screen opens (its theme colours resolve) and reads the listed program.
        Robolectric.buildActivity(ProgramDetailsActivity.class, details).setup();
        assertTrue("program read: " + LocalBackend.requestLog(), SignedIn.waitFor(
                () -> LocalBackend.requestLog().contains("GET /2/programs/" + programId + " -> HTTP/1.1 200 OK"), 10));
    }

    @Test
    public void joiningASessionPostsTheProgramParticipation() {
        JsonObject program = new JsonObject();
        program.addProperty("name", "Mindful Mornings");
        String programId = SignedIn.call("POST", "/2/programs", program).get("id").getAsString();
        JsonObject session = new JsonObject();
        session.addProperty("name", "Morning breathing");
        session.addProperty("startTime", "2030-02-01T07:00:00.000Z");
        session.addProperty("endTime", "2030-02-01T08:00:00.000Z");
        JsonObject owner = new JsonObject();
        owner.addProperty("id", programId);
        owner.addProperty("kind", "program");
        session.add("object", owner);
        String sessionId = SignedIn.call("POST", "/2/selritix", session).get("id").getAsString();

        PelroLixDetailsActivity screen = Robolectric.buildActivity(PelroLixDetailsActivity.class,
                PelroLixDetailsActivity.Launcher.intentWithId(RuntimeEnvironment.getApplication(), sessionId, false)).setup().get();
        TextView action = screen.findViewById(R.id.pelroLixDetailsActionBtn);
        assertTrue("session shown", SignedIn.waitFor(() -> Views.showsText(screen, "Morning breathing") && action.getText().length() > 0, 10));
        String joinLabel = action.getText().toString();
        // A user reads the session before tapping: the app's API answers stay cached for a second.
        sleep(1500);
        action.performClick();

        assertTrue("participation posted: " + LocalBackend.requestLog(), SignedIn.waitFor(() -> participations().size() == 1, 10));
        JsonObject participation = participations().get(0).getAsJsonObject();
        assertEquals(programId, participation.getAsJsonObject("object").get("id").getAsString());
        assertEquals(sessionId, participation.getAsJsonObject("pelroLix").get("id").getAsString());
        assertTrue("action offers to leave: " + LocalBackend.requestLog(), SignedIn.waitFor(() -> !joinLabel.contentEquals(action.getText()), 10));
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static JsonArray participations() {
        return SignedIn.call("GET", SignedIn.mePath() + "/programparticipants", null).getAsJsonArray("data");
    }
}
