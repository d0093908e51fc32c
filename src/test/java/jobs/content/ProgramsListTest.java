/*
 * Drives the programs screens against a local backend under Robolectric. Each test seeds catalog
 * programs, sessions and URIs through SignedIn.call, then builds each activity from the intent
 * that the previous screen started. The first test follows a program from the list into its
 * details tabs and a session, joins the session and leaves it, and checks participations by
 * reading them back from the backend. The second test follows a partner program to its partner
 * content screen and its web link. Views lays out and searches the window, and SignedIn.waitFor
 * polls a condition until it holds or its limit of 10 runs out.
 */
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
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralnoto.tracker.shared.features.partnerContent.details.ui.PartnerContentDetailsActivity;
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
import org.robolectric.android.controller.ActivityController;

/**
 * An upcoming program of the catalog is listed in the programs list (a past one is not), and
 * a tap opens its details, which list its upcoming sessions (its past ones under the past tab); joining one of them posts the user's participation in the
 * program's session, the session's action then offers to leave it, the program shows the session as going, and
 * leaving removes the participation.
 * A partner program's details hand on to its partner content, whose sessions open their content.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramsListTest {

    /**
     * Starts the local backend first and then signs in, so every test runs as a signed-in user
     * against a running backend.
     */
    @Before
    public void setUp() {
        SignedIn.startBackend();
        SignedIn.signIn();
    }

    /**
     * Stops the backend that setUp started, so the next test's setUp can start its own.
     */
    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    @Test
    public void listedProgramShowsItsSessionsAndJoins() throws Exception {
        // A ready, undeleted event whose start and end lie years ahead, which makes it an upcoming
        // program for the list.
        JsonObject program = new JsonObject();
        program.addProperty("name", "Sleep Better Week");
        program.addProperty("type", "event");
        program.addProperty("status", "ready");
        program.addProperty("deleted", false);
        program.addProperty("startTime", "2030-01-10T08:00:00Z");
        program.addProperty("endTime", "2030-01-17T08:00:00Z");
        // The POST answers with the created object, and its id is kept to check the details
        // intent's extra and the participation later.
        String programId = SignedIn.call("POST", "/2/catalog/catprograms", program).get("id").getAsString();
        // deepCopy lets this program change its name and times without touching program; its times
        // lie long past, so the list must leave it out.
        JsonObject past = program.deepCopy();
        past.addProperty("name", "Winter Walks 2020");
        past.addProperty("startTime", "2020-01-10T08:00:00Z");
        past.addProperty("endTime", "2020-01-17T08:00:00Z");
        String pastId = SignedIn.call("POST", "/2/catalog/catprograms", past).get("id").getAsString();
        // Keeps the upcoming times, so this is a second upcoming program that must appear on the
        // same screen as the first.
        JsonObject other = program.deepCopy();
        other.addProperty("name", "Mindful Mornings");
        SignedIn.call("POST", "/2/catalog/catprograms", other);
        // Only this session's id is kept, because it is the one the test joins and then finds in
        // the participation.
        String sessionId = session(programId, "Evening wind-down", "2030-01-11T20:00:00Z");
        // A session of the same program that lies in the past, so it shows only under the past
        // tab.
        session(programId, "Kick-off talk", "2020-01-09T18:00:00Z");
        // An upcoming session, but one owned by the past program, so the first program's details
        // must not list it.
        session(pastId, "Frosty stroll", "2030-01-12T10:00:00Z");

        // setup() runs the activity through create, start and resume; the list loads
        // asynchronously, which is why the next check polls.
        ProgramsListActivity activity = Robolectric.buildActivity(ProgramsListActivity.class).setup().get();
        boolean listed = SignedIn.waitFor(() -> Views.showsText(activity, "Sleep Better Week"), 10);
        // The failure message carries every text on screen, to show what was listed instead.
        assertTrue("program listed: " + Views.texts(activity.getWindow().getDecorView()), listed);
        // each card wraps its content: both upcoming programs show on one screen
        assertTrue("both programs on screen", Views.showsText(activity, "Mindful Mornings"));
        assertFalse("past program not upcoming", Views.showsText(activity, "Winter Walks 2020"));

        // The tap only records the started intent under Robolectric; getNextStartedActivity takes
        // it so the next screen can be built from it.
        Views.clickText(activity, "Sleep Better Week");
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProgramDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details screen receives the program id under the PROGRAM_ID_PARAM extra.
        assertEquals(programId, details.getStringExtra("PROGRAM_ID_PARAM"));

        // The details screen opens (its theme colours resolve) and lists the program's upcoming sessions.
        ActivityController<ProgramDetailsActivity> detailsScreen = Robolectric.buildActivity(ProgramDetailsActivity.class, details).setup();
        // The controller is kept in detailsScreen so the screen can be paused and resumed later to
        // reload the sessions.
        ProgramDetailsActivity programScreen = detailsScreen.get();
        assertTrue("sessions listed: " + Views.texts(programScreen.getWindow().getDecorView()),
                SignedIn.waitFor(() -> Views.showsText(programScreen, "Evening wind-down"), 10));
        // The past session appears only after the past tab is selected.
        assertFalse("past session under the past tab", Views.showsText(programScreen, "Kick-off talk"));
        assertFalse("other program's session", Views.showsText(programScreen, "Frosty stroll"));
        // Tab 1 is the past tab; the wait needs the past session to show and the upcoming one to
        // be gone, which proves the list switched.
        TabLayout tabs = programScreen.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        assertTrue("past session listed", SignedIn.waitFor(() -> Views.showsText(programScreen, "Kick-off talk")
                && !Views.showsText(programScreen, "Evening wind-down"), 10));
        ((TabLayout) programScreen.findViewById(R.id.tabs)).getTabAt(0).select();
        // Back on tab 0, idling lets the upcoming list come back before its session is tapped.
        SignedIn.idle(1);

        // A tap opens the session; joining it posts the user's participation in the program's session.
        Views.clickText(programScreen, "Evening wind-down");
        // The intent that the session tap started opens the session details.
        Intent sessionIntent = shadowOf(programScreen).getNextStartedActivity();
        PelroLixDetailsActivity screen = Robolectric.buildActivity(PelroLixDetailsActivity.class, sessionIntent).setup().get();
        TextView action = screen.findViewById(R.id.pelroLixDetailsActionBtn);
        // The wait needs both the session name and a non-empty action label, because the label is
        // set only once the session has loaded.
        assertTrue("session shown", SignedIn.waitFor(() -> Views.showsText(screen, "Evening wind-down") && action.getText().length() > 0, 10));
        // The label is kept so later checks detect a change of label without relying on its
        // wording.
        String joinLabel = action.getText().toString();
        // A user reads the session before tapping: the app's API answers stay cached for a second.
        sleep(1500);
        // This tap is the join, made after the cached answers have expired.
        action.performClick();

        // participations() reads the user's participations back from the backend; the request log
        // in the message shows which calls the app made.
        assertTrue("participation posted: " + LocalBackend.requestLog(), SignedIn.waitFor(() -> participations().size() == 1, 10));
        JsonObject participation = participations().get(0).getAsJsonObject();
        // The participation names the program under object and the session under pelroLix.
        assertEquals(programId, participation.getAsJsonObject("object").get("id").getAsString());
        assertEquals(sessionId, participation.getAsJsonObject("pelroLix").get("id").getAsString());
        // A label different from the join label means the action now offers to leave.
        assertTrue("action offers to leave: " + LocalBackend.requestLog(), SignedIn.waitFor(() -> !joinLabel.contentEquals(action.getText()), 10));

        // Back on the program, the session shows the user as going.
        sleep(1500);
        // Pausing and resuming makes the details screen load its sessions again, after the sleep
        // has let the cached answers expire.
        detailsScreen.pause().resume();
        // The going status is read from the app's string resources rather than written out here.
        String going = programScreen.getString(R.string.sessionStatusGoing);
        assertTrue("session going: " + Views.texts(programScreen.getWindow().getDecorView()),
                SignedIn.waitFor(() -> Views.showsText(programScreen, going), 10));

        // Leaving the session removes the participation.
        String leaveLabel = action.getText().toString();
        // The leave tap also waits out the one-second cache, as the join tap did.
        sleep(1500);
        action.performClick();
        // The participation list must be empty again after the leave tap.
        assertTrue("participation removed: " + LocalBackend.requestLog(), SignedIn.waitFor(() -> participations().size() == 0, 10));
        assertTrue("action offers to join", SignedIn.waitFor(() -> !leaveLabel.contentEquals(action.getText()), 10));
    }

    @Test
    public void partnerProgramOpensItsPartnerContent() {
        // A partner-content program with no times; this type is what makes the details screen hand
        // it on.
        JsonObject program = new JsonObject();
        program.addProperty("name", "Yoga with Partner Studio");
        program.addProperty("type", "partnercontent");
        program.addProperty("status", "ready");
        String programId = SignedIn.call("POST", "/2/catalog/catprograms", program).get("id").getAsString();
        // The session's uri holds a key rather than an address; the catalog URI posted below maps
        // that key to the page to open.
        JsonObject session = new JsonObject();
        session.addProperty("name", "Yoga basics");
        session.addProperty("uri", "partner-yoga-basics");
        JsonObject owner = new JsonObject();
        owner.addProperty("id", programId);
        owner.addProperty("kind", "program");
        session.add("object", owner);
        SignedIn.call("POST", "/2/selritix", session);
        JsonObject uri = new JsonObject();
        uri.addProperty("key", "partner-yoga-basics");
        uri.addProperty("uri", "https://studio.partner.example/yoga-basics");
        SignedIn.call("POST", "/2/catalog/caturis", uri);

        // The program's details hand a partner program on to the partner content screen.
        ProgramDetailsActivity details = Robolectric.buildActivity(ProgramDetailsActivity.class,
                ProgramDetailsActivity.Companion.createIntentById(RuntimeEnvironment.getApplication(), programId)).setup().get();
        // The details screen hands on without a tap; peek waits without taking the intent, so
        // getNextStartedActivity below still returns it.
        assertTrue("handed on", SignedIn.waitFor(() -> shadowOf(details).peekNextStartedActivity() != null, 10));
        Intent partner = shadowOf(details).getNextStartedActivity();
        assertEquals(PartnerContentDetailsActivity.class.getName(), partner.getComponent().getClassName());

        // The partner content screen is built from the handed-on intent and must show both the
        // program and its session.
        PartnerContentDetailsActivity screen = Robolectric.buildActivity(PartnerContentDetailsActivity.class, partner).setup().get();
        assertTrue("program and session shown: " + Views.texts(screen.getWindow().getDecorView()), SignedIn.waitFor(
                () -> Views.showsText(screen, "Yoga with Partner Studio") && Views.showsText(screen, "Yoga basics"), 10));
        Views.clickText(screen, "Yoga basics");
        Intent content = shadowOf(screen).getNextStartedActivity();
        // The tap on the session starts an intent whose data is the address mapped from the
        // session's uri key.
        assertEquals("https://studio.partner.example/yoga-basics", String.valueOf(content.getData()));
    }

    /** A session of the program, as the platform lists them: an item of the sessions naming its program. */
    private static String session(String programId, String name, String startTime) {
        // Builds a ready session owned by the given program and returns the id the backend assigns
        // to it.
        JsonObject session = new JsonObject();
        session.addProperty("name", name);
        session.addProperty("status", "ready");
        session.addProperty("startTime", startTime);
        // The end is derived from the start by text replacement: a start on the hour such as
        // 20:00:00Z ends at 20:45:00Z; a start with other minutes is left unchanged, so its end
        // equals its start.
        session.addProperty("endTime", startTime.replace(":00:00Z", ":45:00Z"));
        JsonObject owner = new JsonObject();
        owner.addProperty("id", programId);
        owner.addProperty("kind", "program");
        session.add("object", owner);
        return SignedIn.call("POST", "/2/selritix", session).get("id").getAsString();
    }

    /**
     * Waits out the app's one-second answer cache; an interrupt restores the thread's flag instead
     * of failing the test.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * GETs the signed-in user's program participations and returns the data array, whose size
     * tells how many sessions the user has joined.
     */
    private static JsonArray participations() {
        return SignedIn.call("GET", SignedIn.mePath() + "/programparticipants", null).getAsJsonArray("data");
    }
}
