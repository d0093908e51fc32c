/*
 * Tests of a friend's profile screen against the local backend, after the same start and sign-in
 * as the other social tests. The first seeds Anna, makes her both a leader and a follower with
 * status accepted, posts her run on her own posts path, then opens FriendActivity and polls for
 * her name and for the run's distance. The second opens the profile of an id the backend does not
 * hold and expects the screen to finish with a toast.
 */
package jobs.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;


import backend.LocalBackend;
import jobs.SignedIn;

import com.google.gson.JsonObject;
import com.ralnoto.tracker.legacy.activities.FriendActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Social and challenges, signed in as the seed account against the local backend. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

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

    /** A friend's profile shows the name the backend holds and, as they are friends, the friend's posts. */
    @Test
    public void friendProfileShowsNameAndPosts() {
        String annaId = Screens.addAnna();
        String me = SignedIn.mePath();
        // The leader entry has Anna as subject; the follower entry below has Anna as both subject
        // and follower, so the relation is accepted in both directions.
        JsonObject leader = new JsonObject();
        leader.add("subject", Screens.subject(annaId, "user"));
        leader.addProperty("status", "accepted");
        SignedIn.call("POST", me + "/leaders", leader);
        JsonObject follower = new JsonObject();
        follower.add("subject", Screens.subject(annaId, "user"));
        follower.add("follower", Screens.subject(annaId, "user"));
        follower.addProperty("status", "accepted");
        SignedIn.call("POST", me + "/followers", follower);
        // Unlike the feed test, the post is stored under Anna's own path.
        SignedIn.call("POST", "/2/users/" + annaId + "/posts", SocialFeedJobTest.runPost("/2/users/" + annaId));

        Intent intent = FriendActivity.createIntent(RuntimeEnvironment.getApplication(), annaId, null);
        FriendActivity activity = Robolectric.buildActivity(FriendActivity.class, intent).setup().get();
        // Looked up once before waiting; the poll below rereads its text on each try.
        TextView displayName = activity.findViewById(app.core.ResourceIds2.display_name);
        assertNotNull(displayName);
        View root = activity.getWindow().getDecorView();
        Screens.await("name shown", root, () -> displayName.getText().toString().contains("Anna"), 8);
        Screens.await("friend's post shown", root, () -> {
            Screens.scrollLists(root);
            // runPost's distance of 5000 is shown as "5 Kilometers".
            return Screens.findText(root, "5 Kilometers") != null;
        }, 10);
    }

    /** A user id the backend does not know closes the profile with a message, not on placeholders. */
    @Test
    public void unknownUserProfileCloses() {
        Intent intent = FriendActivity.createIntent(RuntimeEnvironment.getApplication(), "no-such-user", null);
        FriendActivity activity = Robolectric.buildActivity(FriendActivity.class, intent).setup().get();
        // Polls isFinishing for up to 8 and fails if the screen is still open.
        assertTrue("screen closed", SignedIn.waitFor(activity::isFinishing, 8));
        // The latest toast must carry the profile_not_available text.
        assertEquals(activity.getString(core.StringResources.profile_not_available),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
