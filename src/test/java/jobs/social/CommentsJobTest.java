/*
 * Runs two comment flows under Robolectric against a local backend that is started and signed into
 * before each test and stopped after it. Each test seeds data through SignedIn.call, opens the
 * comments screen from an intent, types a comment and presses send. It then polls both the backend
 * and the view tree with Screens.await until the comment is stored and shown. The post test also
 * follows the like count through a second account's like, a local unsynced reaction, its upload, a
 * reopened screen and the likers list after a stop and restart. The workout test reaches comments
 * from the workout details screen and checks that the like lands in the user's tags.
 */
package jobs.social;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.core.ResourceIds2;
import backend.LocalBackend;
import jobs.SignedIn;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralnoto.tracker.legacy.activities.WorkoutDetailsActivity;
import com.ralnoto.tracker.legacy.features.comments.CommentsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A comment written on a post (of a challenge) or on a workout reaches the backend and shows
 * under it; a like on it is stored for upload and counted, beside the likes others gave, and the
 * likes list shows who liked it.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
public class CommentsJobTest {

    @Before
    public void setUp() {
        // Error handlers are hooked first, so a failure on a background thread during startup or
        // sign-in is printed rather than lost.
        Screens.traceUncaught();
        // The backend has to run before sign-in, because signing in calls it.
        SignedIn.startBackend();
        SignedIn.signIn();
    }

    @After
    public void tearDown() {
        // Stopping the backend here lets every test start from an empty backend.
        LocalBackend.stop();
    }

    @Test
    public void commentAndLikeOnPost() {
        // The user id is taken as the text after the last slash of this path, so a path ending in
        // "/users/u1" gives "u1" for the creator and subject.
        String me = SignedIn.mePath();
        JsonObject challenge = new JsonObject();
        challenge.addProperty("id", "december-steps");
        challenge.addProperty("kind", "challenge");
        challenge.addProperty("name", "December steps");
        challenge.addProperty("description", "Walk every day.");
        challenge.addProperty("startTime", "2026-12-01T00:00:00Z");
        challenge.addProperty("endTime", "2026-12-31T23:59:59Z");
        challenge.add("creator", Screens.subject(me.substring(me.lastIndexOf('/') + 1), "user"));
        // The id is read from the response rather than reused from the request, and every later
        // reference to the challenge uses that returned id.
        String challengeId = SignedIn.call("POST", "/2/challenges", challenge).get("id").getAsString();
        JsonObject post = new JsonObject();
        post.addProperty("kind", "post");
        post.add("subject", Screens.subject(me.substring(me.lastIndexOf('/') + 1), "user"));
        post.add("object", Screens.subject(challengeId, "challenge"));
        post.addProperty("time", "2026-12-15T07:30:00Z");
        // The post path is built from the user path plus the id the backend assigned, so the same
        // path serves for opening the screen and for reading its comments.
        String postPath = me + "/posts/" + SignedIn.call("POST", me + "/posts", post).get("id").getAsString();
        String annaId = Screens.addAnna();
        JsonObject like = new JsonObject();
        like.add("subject", Screens.userSubject(annaId));
        // The like targets the challenge rather than the post, which is why the count and the
        // unsynced-reaction lookup below both use the challenge id with kind "challenge".
        like.add("entity", Screens.subject(challengeId, "challenge"));
        like.addProperty("radioset", "reaction");
        like.addProperty("value", "like");
        SignedIn.call("POST", "/2/users/" + annaId + "/tags", like);

        // The leading slash of the post path is dropped before it is appended to the backend base
        // URL.
        Activity activity = Robolectric.buildActivity(CommentsActivity.class, CommentsActivity.createPostIntent(
                RuntimeEnvironment.getApplication(), LocalBackend.url() + postPath.substring(1), null, true)).setup().get();
        View root = activity.getWindow().getDecorView();
        // The post loads asynchronously, so typing waits until the input exists and is shown.
        Screens.await("comment input shown", root, () -> root.findViewById(ResourceIds2.commentInput) != null
                && root.findViewById(ResourceIds2.commentInput).isShown(), 10);

        ((EditText) root.findViewById(ResourceIds2.commentInput)).setText("Great pace!");
        root.findViewById(ResourceIds2.sendButton).performClick();

        // Each returned comment's JSON text is searched for the typed words, so the match does not
        // depend on which field holds them.
        Screens.await("comment stored", root, () -> {
            for (JsonElement comment : SignedIn.call("GET", postPath + "/comments", null).getAsJsonArray("data")) {
                if (comment.toString().contains("Great pace!")) {
                    return true;
                }
            }
            return false;
        }, 10);
        // A match on the input itself is ruled out, because the EditText may still hold the typed
        // text; the hit has to come from a comment row.
        Screens.await("comment shown", root, () -> Screens.findText(root, "Great pace!") != null
                && Screens.findText(root, "Great pace!") != root.findViewById(ResourceIds2.commentInput), 10);

        // likeCount is looked up inside the reaction_inc view, so the count read is the one next
        // to the like button.
        android.widget.TextView likes = root.findViewById(com.galbevex.welloneapp.R.id.reaction_inc)
                .findViewById(com.galbevex.welloneapp.R.id.likeCount);
        // The count starts at 1 from the second account's like posted during setup.
        Screens.await("Anna's like counted", root, () -> "1".contentEquals(likes.getText()), 5);
        root.findViewById(com.galbevex.welloneapp.R.id.reaction_inc).performClick();
        // The click first leaves a local reaction for the challenge that is waiting for upload.
        Screens.await("like stored for upload", root,
                () -> app.tags.TagHelper.findUnsyncedReaction(challengeId, "challenge") != null, 5);
        // All three must hold at once: the count reads 2, no unsynced reaction remains, and the
        // user's tags on the backend name the challenge.
        Screens.await("like uploaded and counted by the backend", root, () -> "2".contentEquals(likes.getText())
                && app.tags.TagHelper.findUnsyncedReaction(challengeId, "challenge") == null
                && SignedIn.call("GET", me + "/tags", null).toString().contains(challengeId), 10);
        // A second activity built from the same intent must also show 2, so the count holds when
        // the post is loaded again and not only on the screen where the like was made.
        Activity again = Robolectric.buildActivity(CommentsActivity.class, activity.getIntent()).setup().get();
        Screens.await("likes counted when the post opens again", again.getWindow().getDecorView(), () -> "2".contentEquals(
                ((android.widget.TextView) again.findViewById(com.galbevex.welloneapp.R.id.likeCount)).getText()), 10);

        // Robolectric records started activities without launching them, so the likes screen is
        // built from the intent the click recorded.
        root.findViewById(com.galbevex.welloneapp.R.id.reaction_count).performClick();
        org.robolectric.android.controller.ActivityController<com.ralnoto.tracker.legacy.features.likes.LikesActivity> likers =
                Robolectric.buildActivity(com.ralnoto.tracker.legacy.features.likes.LikesActivity.class,
                        shadowOf(activity).getNextStartedActivity()).setup();
        View likersRoot = likers.get().getWindow().getDecorView();
        // Both the second account and the signed-in user must appear among those who liked it.
        Screens.await("both who liked listed", likersRoot, () -> Screens.findText(likersRoot, "Anna") != null
                && Screens.findText(likersRoot, "Test User") != null, 10);
        // Back from a liker's profile, the list loads again (from the cache of the first load).
        RecyclerView list = likers.get().findViewById(com.galbevex.welloneapp.R.id.rv_recycler_view);
        RecyclerView.Adapter<?> first = list.getAdapter();
        // Pause, stop, restart and resume imitate coming back to the list; the wait then needs a
        // new adapter instance holding exactly the two likers.
        likers.pause().stop().restart().resume();
        Screens.await("who liked listed again", likersRoot, () -> list.getAdapter() != first
                && list.getAdapter().getItemCount() == 2 && Screens.findText(likersRoot, "Anna") != null, 10);
    }

    @Test
    public void commentAndLikeOnWorkout() {
        String me = SignedIn.mePath();
        JsonObject move = new JsonObject();
        move.addProperty("type", "workout");
        move.addProperty("activity", "running");
        move.addProperty("time", "2026-12-15T08:00:00Z");
        move.addProperty("duration", 3000);
        // The returned id serves both to open the details screen and to read the move's comments
        // path.
        String moveId = SignedIn.call("POST", me + "/moves", move).get("id").getAsString();

        Activity details = Robolectric.buildActivity(WorkoutDetailsActivity.class, WorkoutDetailsActivity.createIntent(
                RuntimeEnvironment.getApplication(), moveId, null, false)).setup().get();
        View detailsRoot = details.getWindow().getDecorView();
        // A details list with at least one item shows that the move has loaded, which comes before
        // the comments button is pressed.
        Screens.await("workout loaded", detailsRoot, () -> ((RecyclerView) details.findViewById(
                com.galbevex.welloneapp.R.id.rv_workout_details)).getAdapter().getItemCount() > 0, 10);
        details.findViewById(com.galbevex.welloneapp.R.id.workout_details_comments).performClick();
        // The comments button only records an intent; the test asserts that one was started and
        // builds the comments screen from it.
        Intent opened = shadowOf(details).getNextStartedActivity();
        assertNotNull("comments opened", opened);

        Activity activity = Robolectric.buildActivity(CommentsActivity.class, opened).setup().get();
        View root = activity.getWindow().getDecorView();
        // On this path the input must also be enabled before the test types into it.
        Screens.await("comment input shown", root, () -> root.findViewById(ResourceIds2.commentInput) != null
                && root.findViewById(ResourceIds2.commentInput).isShown()
                && root.findViewById(ResourceIds2.commentInput).isEnabled(), 10);
        ((EditText) root.findViewById(ResourceIds2.commentInput)).setText("Nice run!");
        root.findViewById(ResourceIds2.sendButton).performClick();

        // The comment is read back from the move's own comments path under the user.
        Screens.await("comment stored on the workout", root, () -> SignedIn.call("GET", me + "/moves/" + moveId
                + "/comments", null).getAsJsonArray("data").toString().contains("Nice run!"), 10);
        Screens.await("comment shown", root, () -> Screens.findText(root, "Nice run!") != null
                && Screens.findText(root, "Nice run!") != root.findViewById(ResourceIds2.commentInput), 10);

        root.findViewById(com.galbevex.welloneapp.R.id.reaction_inc).performClick();
        Screens.await("like reached the backend", root, () -> {
            String tags = SignedIn.call("GET", me + "/tags", null).toString();
            // The user's tags are searched as plain text, for the move embedded as an id and kind
            // "move" and for a like value, as two separate substrings.
            return tags.contains("{\"id\":\"" + moveId + "\",\"kind\":\"move\"}") && tags.contains("\"value\":\"like\"");
        }, 10);
    }
}
