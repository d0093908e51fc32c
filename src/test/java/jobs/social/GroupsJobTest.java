/*
 * Seeds a group holding the second account as an accepted member and makes the signed-in user an
 * accepted follower of that group through its leaders. It posts one challenge shared with the
 * group and one shared with another id, then opens GroupActivity with no extras. The test waits
 * for the group's name, its member and its challenge, and then asserts that the other challenge is
 * absent. The backend is started and signed into before the test and stopped after it.
 */
package jobs.social;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import backend.LocalBackend;
import jobs.SignedIn;

import com.google.gson.JsonObject;
import com.ralnoto.tracker.legacy.activities.GroupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The groups screen shows the group the user belongs to, synced from the backend, with its
 * members and, on its challenges tab, the challenge shared with the group.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsJobTest {

    @Before
    public void setUp() {
        Screens.traceUncaught();
        SignedIn.startBackend();
        SignedIn.signIn();
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    @Test
    public void groupAndItsMembersAreShown() {
        String annaId = Screens.addAnna();
        JsonObject group = new JsonObject();
        group.addProperty("kind", "group");
        JsonObject name = new JsonObject();
        name.addProperty("displayName", "Morning Runners");
        group.add("name", name);
        group.addProperty("about", "We run before work.");
        String groupPath = "/2/groups/" + SignedIn.call("POST", "/2/groups", group).get("id").getAsString();
        // The group id is the text after the last slash, so "/2/groups/g7" gives "g7".
        String groupId = groupPath.substring(groupPath.lastIndexOf('/') + 1);
        JsonObject member = new JsonObject();
        member.add("subject", Screens.subject(annaId, "user"));
        member.addProperty("status", "accepted");
        // A member is added as an accepted follower of the group.
        SignedIn.call("POST", groupPath + "/followers", member);

        JsonObject membership = new JsonObject();
        membership.add("subject", Screens.subject(groupId, "group"));
        membership.addProperty("status", "accepted");
        // The user belongs to the group through a relation on the user's own leaders whose subject
        // is the group.
        SignedIn.call("POST", SignedIn.mePath() + "/leaders", membership);
        JsonObject challenge = new JsonObject();
        challenge.addProperty("id", "group-step-week");
        challenge.addProperty("kind", "challenge");
        challenge.addProperty("name", "Group step week");
        // sharingSubjectId ties the challenge to the group, and this is what the challenges tab is
        // checked against.
        challenge.addProperty("sharingSubjectId", groupId);
        challenge.addProperty("startTime", "2026-12-01T00:00:00Z");
        challenge.addProperty("endTime", "2026-12-31T23:59:59Z");
        SignedIn.call("POST", "/2/challenges", challenge);
        JsonObject other = new JsonObject();
        other.addProperty("id", "other-group-challenge");
        other.addProperty("kind", "challenge");
        other.addProperty("name", "Someone else's challenge");
        // The second challenge points at a different id and has no times.
        other.addProperty("sharingSubjectId", "another-group");
        SignedIn.call("POST", "/2/challenges", other);

        Activity activity = Robolectric.buildActivity(GroupActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The screen is given 15 seconds here, the longest wait in these tests.
        Screens.await("group shown", root, () -> Screens.findText(root, "Morning Runners") != null, 15);
        Screens.await("member shown", root, () -> {
            // Lists are scrolled on every poll so the member row gets bound.
            Screens.scrollLists(root);
            return Screens.findText(root, "Anna") != null;
        }, 10);
        Screens.await("group's challenge shown", root, () -> Screens.findText(root, "Group step week") != null, 10);
        // The absence is checked straight after the group's challenge appears, once that list has
        // loaded.
        org.junit.Assert.assertNull("other groups' challenges left out", Screens.findText(root, "Someone else's challenge"));
    }
}
