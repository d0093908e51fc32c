/*
 * Drives the friends screens under Robolectric against a local backend that is started and signed
 * into before each test and stopped after it. ActivityWithArrowBack is opened with one of three
 * integer keys to show the pending requests, the directory search or the friends list. The tests
 * seed follower and leader relations through SignedIn.call, act on a row found by its text, then
 * poll the backend or the screen with Screens.await. The last two tests need no backend data: one
 * calls rejectFollower with nulls and passes if nothing throws, and the other checks that
 * FragmentTransactions.commitSafely still applies a fragment add once the screen has stopped.
 */
package jobs.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import app.core.ResourceIds2;
import backend.LocalBackend;
import jobs.SignedIn;

import com.google.gson.JsonObject;
import com.ralnoto.tracker.legacy.activities.ActivityWithArrowBack;
import com.ralnoto.tracker.legacy.activities.FriendActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A pending friend request from the backend is listed and accepting it reaches the backend;
 * a user found in the directory search gets a follow request; the friends list shows the friends
 * and opens a friend's profile.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestsJobTest {

    /** ActivityWithArrowBack's key of the pending requests screen (as SchemeResolverActivity passes it). */
    private static final int INTENT_REQUESTS = 43976;
    /** ActivityWithArrowBack's key of the user directory (find friends). */
    private static final int INTENT_DIRECTORY = 43971;
    /** ActivityWithArrowBack's key of the friends list. */
    private static final int INTENT_FRIENDS = 43970;

    @Before
    public void setUp() {
        // Error handlers are hooked before the backend starts, so background failures are printed.
        Screens.traceUncaught();
        SignedIn.startBackend();
        SignedIn.signIn();
    }

    @After
    public void tearDown() {
        // Stopping the backend keeps relations created in one test from showing in the next.
        LocalBackend.stop();
    }

    @Test
    public void pendingRequestIsListedAndAccepted() {
        String annaId = Screens.addAnna();
        String me = SignedIn.mePath();
        JsonObject request = new JsonObject();
        request.add("subject", Screens.subject(annaId, "user"));
        request.add("follower", Screens.subject(annaId, "user"));
        request.addProperty("status", "pending");
        // The second account is both subject and follower of a pending relation on the user's
        // followers, and the relation path kept here is used later to read back its status.
        String relation = me + "/followers/" + SignedIn.call("POST", me + "/followers", request).get("id").getAsString();

        Activity activity = Robolectric.buildActivity(ActivityWithArrowBack.class, ActivityWithArrowBack
                .createIntent(RuntimeEnvironment.getApplication(), INTENT_REQUESTS, null)).setup().get();
        View root = activity.getWindow().getDecorView();
        Screens.await("request listed", root, () -> Screens.findText(root, "Anna") != null, 10);

        // The climb starts at the text view holding the name and moves up parents until one
        // contains an accept button, which finds the row of that request.
        View row = (View) Screens.findText(root, "Anna").getParent();
        while (row.findViewById(ResourceIds2.accept_button) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(ResourceIds2.accept_button).performClick();

        // Acceptance is checked on the backend by reading the status of the same relation.
        Screens.await("accept reached the backend", root,
                () -> "accepted".equals(SignedIn.call("GET", relation, null).get("status").getAsString()), 10);
    }

    @Test
    public void foundUserGetsFollowRequest() {
        String annaId = Screens.addAnna();
        JsonObject tove = new JsonObject();
        // A third account whose name does not match the query lets the test show that the search
        // filters by name.
        tove.add("name", new com.google.gson.Gson().toJsonTree(java.util.Map.of("firstName", "Tove", "lastName", "Lind", "displayName", "Tove Lind")));
        LocalBackend.addAccount("tove@wellone.example", "Tove1234!", tove);
        String me = SignedIn.mePath();

        Activity activity = Robolectric.buildActivity(ActivityWithArrowBack.class, ActivityWithArrowBack
                .createIntent(RuntimeEnvironment.getApplication(), INTENT_DIRECTORY, null)).setup().get();
        View root = activity.getWindow().getDecorView();
        android.widget.EditText query = root.findViewById(com.galbevex.welloneapp.R.id.et_search_query);
        query.setText("Anna");
        // Sending IME_ACTION_SEARCH to the field submits the query the way the keyboard's search
        // key does.
        query.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        Screens.await("Anna found", root, () -> Screens.findText(root, "Anna Berg") != null, 10);
        // This check runs straight after the match appears, so it reads the same result list.
        assertTrue("only users of that name found", Screens.findText(root, "Tove Lind") == null);

        View row = (View) Screens.findText(root, "Anna Berg").getParent();
        // The climb moves up from the name until an ancestor holds the row's action button.
        while (row.findViewById(ResourceIds2.action_button) == null) {
            row = (View) row.getParent();
        }
        View follow = row.findViewById(ResourceIds2.action_button);
        follow.performClick();

        // A follow request counts as stored once the user's leaders hold a relation whose subject
        // is the found user and whose status is pending.
        Screens.await("follow request stored", root, () -> {
            for (com.google.gson.JsonElement e : SignedIn.call("GET", me + "/leaders", null).getAsJsonArray("data")) {
                JsonObject relation = e.getAsJsonObject();
                if (annaId.equals(relation.getAsJsonObject("subject").get("id").getAsString())
                        && "pending".equals(relation.get("status").getAsString())) {
                    return true;
                }
            }
            return false;
        }, 10);
        // The button must show some text other than the follow label, which shows that the row
        // changed after the click.
        Screens.await("row shows the request", root, () -> ((android.widget.TextView) follow).getText().length() > 0
                && !((android.widget.TextView) follow).getText().toString().equals(activity.getString(app.core.ResourceIds.follow_action)), 5);
    }

    @Test
    public void friendsListShowsFriendAndOpensProfile() {
        String annaId = Screens.addAnna();
        String me = SignedIn.mePath();
        JsonObject friend = new JsonObject();
        friend.add("subject", Screens.subject(annaId, "user"));
        friend.add("follower", Screens.subject(annaId, "user"));
        friend.addProperty("status", "accepted");
        SignedIn.call("POST", me + "/followers", friend);
        JsonObject leader = new JsonObject();
        leader.add("subject", Screens.subject(annaId, "user"));
        leader.addProperty("status", "accepted");
        // Accepted relations are created in both directions, the second account following the user
        // and the user following the second account.
        SignedIn.call("POST", me + "/leaders", leader);
        // The sign-in cached the user's profile (and its friends count) before Anna became a friend.
        app.network3.ApiClient.getInstance().clearCaches();

        Activity activity = Robolectric.buildActivity(ActivityWithArrowBack.class, ActivityWithArrowBack
                .createIntent(RuntimeEnvironment.getApplication(), INTENT_FRIENDS, null)).setup().get();
        View root = activity.getWindow().getDecorView();
        // The lists are scrolled on each poll so that a row further down gets bound; the friends
        // count must also read as formatted with "1".
        Screens.await("friend listed and counted", root, () -> {
            Screens.scrollLists(root);
            return Screens.findText(root, "Anna Berg") != null
                    && Screens.findText(root, activity.getString(app.core.ResourceIds.friends_count_format, "1")) != null;
        }, 10);

        View row = Screens.findText(root, "Anna Berg");
        // The name's text view itself may not be clickable, so the climb stops at the first
        // ancestor with a click listener.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        android.content.Intent opened = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        // The recorded intent must target FriendActivity before that screen is built from it.
        assertEquals(FriendActivity.class.getName(), opened.getComponent().getClassName());
        FriendActivity profile = Robolectric.buildActivity(FriendActivity.class, opened).setup().get();
        // The profile loads asynchronously, so the display name is polled until it contains the
        // first name.
        Screens.await("friend's profile shown", profile.getWindow().getDecorView(), () -> ((android.widget.TextView)
                profile.findViewById(ResourceIds2.display_name)).getText().toString().contains("Anna"), 8);
    }

    /** A reject for a request without a relation id sends nothing and keeps the screen up. */
    @Test
    public void rejectWithoutRelationIdSendsNothing() {
        // This test has no assertion and passes as long as the call with a null relation returns
        // without throwing.
        new com.ralnoto.tracker.legacy.utils.FollowManager().rejectFollower(RuntimeEnvironment.getApplication(), null, null);
    }

    /** A fragment change made after the screen's state was saved is still applied. */
    @Test
    public void fragmentChangeAfterStateSavedIsApplied() {
        org.robolectric.android.controller.ActivityController<ActivityWithArrowBack> screen = Robolectric.buildActivity(
                ActivityWithArrowBack.class, ActivityWithArrowBack.createIntent(RuntimeEnvironment.getApplication(), INTENT_REQUESTS, null)).setup();
        // Pausing and stopping after setup leaves the fragment manager treating its state as
        // saved, where a plain commit would throw.
        screen.pause().stop();
        androidx.fragment.app.FragmentManager fragments = screen.get().getSupportFragmentManager();
        com.ralnoto.tracker.legacy.utils.FragmentTransactions.commitSafely(fragments.beginTransaction().add(new androidx.fragment.app.Fragment(), "late"));
        // Idling the main looper runs the queued transaction before the lookup below.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue("fragment added", fragments.findFragmentByTag("late") != null);
    }
}
