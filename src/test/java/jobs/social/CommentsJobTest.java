package jobs.social;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import app.core.ResourceIds2;
import backend.LocalBackend;
import jobs.SignedIn;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralnoto.tracker.legacy.features.comments.CommentsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J32: a comment written on a post reaches the backend and shows under the post. */
@RunWith(RobolectricTestRunner.class)
public class CommentsJobTest {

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
    public void commentOnPostReachesBackendAndShows() {
        String me = SignedIn.mePath();
        String postPath = me + "/posts/" + SignedIn.call("POST", me + "/posts", SocialFeedJobTest.runPost(me)).get("id").getAsString();

        Activity activity = Robolectric.buildActivity(CommentsActivity.class, CommentsActivity.createPostIntent(
                RuntimeEnvironment.getApplication(), LocalBackend.url() + postPath.substring(1), null, true)).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue("comment input shown", SignedIn.waitFor(() -> root.findViewById(ResourceIds2.commentInput) != null
                && root.findViewById(ResourceIds2.commentInput).isShown(), 10));

        ((EditText) root.findViewById(ResourceIds2.commentInput)).setText("Great pace!");
        root.findViewById(ResourceIds2.sendButton).performClick();

        assertTrue("comment stored", SignedIn.waitFor(() -> {
            for (JsonElement comment : SignedIn.call("GET", postPath + "/comments", null).getAsJsonArray("data")) {
                if (comment.toString().contains("Great pace!")) {
                    return true;
                }
            }
            return false;
        }, 10));
        assertTrue("comment shown", SignedIn.waitFor(() -> Screens.findText(root, "Great pace!") != null
                && Screens.findText(root, "Great pace!") != root.findViewById(ResourceIds2.commentInput), 10));
    }
}
