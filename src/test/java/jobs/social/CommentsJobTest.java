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

/**
 * J32: a comment written on a post (of a challenge) reaches the backend and shows under the post;
 * a like on it is stored for upload and counted.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
public class CommentsJobTest {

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
    public void commentAndLikeOnPost() {
        String me = SignedIn.mePath();
        JsonObject challenge = new JsonObject();
        challenge.addProperty("id", "december-steps");
        challenge.addProperty("kind", "challenge");
        challenge.addProperty("name", "December steps");
        challenge.addProperty("description", "Walk every day.");
        challenge.addProperty("startTime", "2026-12-01T00:00:00Z");
        challenge.addProperty("endTime", "2026-12-31T23:59:59Z");
        challenge.add("creator", Screens.subject(me.substring(me.lastIndexOf('/') + 1), "user"));
        String challengeId = SignedIn.call("POST", "/2/challenges", challenge).get("id").getAsString();
        JsonObject post = new JsonObject();
        post.addProperty("kind", "post");
        post.add("subject", Screens.subject(me.substring(me.lastIndexOf('/') + 1), "user"));
        post.add("object", Screens.subject(challengeId, "challenge"));
        post.addProperty("time", "2026-12-15T07:30:00Z");
        String postPath = me + "/posts/" + SignedIn.call("POST", me + "/posts", post).get("id").getAsString();

        Activity activity = Robolectric.buildActivity(CommentsActivity.class, CommentsActivity.createPostIntent(
                RuntimeEnvironment.getApplication(), LocalBackend.url() + postPath.substring(1), null, true)).setup().get();
        View root = activity.getWindow().getDecorView();
        Screens.await("comment input shown", root, () -> root.findViewById(ResourceIds2.commentInput) != null
                && root.findViewById(ResourceIds2.commentInput).isShown(), 10);

        ((EditText) root.findViewById(ResourceIds2.commentInput)).setText("Great pace!");
        root.findViewById(ResourceIds2.sendButton).performClick();

        Screens.await("comment stored", root, () -> {
            for (JsonElement comment : SignedIn.call("GET", postPath + "/comments", null).getAsJsonArray("data")) {
                if (comment.toString().contains("Great pace!")) {
                    return true;
                }
            }
            return false;
        }, 10);
        Screens.await("comment shown", root, () -> Screens.findText(root, "Great pace!") != null
                && Screens.findText(root, "Great pace!") != root.findViewById(ResourceIds2.commentInput), 10);

        root.findViewById(com.galbevex.welloneapp.R.id.reaction_inc).performClick();
        Screens.await("like stored for upload", root,
                () -> app.tags.TagHelper.findUnsyncedReaction(challengeId, "challenge") != null, 5);
        Screens.await("like counted", root, () -> "1".contentEquals(
                ((android.widget.TextView) root.findViewById(com.galbevex.welloneapp.R.id.reaction_inc)
                        .findViewById(com.galbevex.welloneapp.R.id.likeCount)).getText()), 5);
    }
}
