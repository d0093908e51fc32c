/*
 * Robolectric tests of the social overview: each test starts the local backend and signs in, seeds
 * data through SignedIn.call, then builds SocialActivity and polls its view tree. The feed test
 * posts a run built by runPost and waits for the friend's name to appear. The notification test
 * seeds a message, climbs from its text up to the row and the list holding it, installs its own
 * listener and clicks the row. runPost is also used by SocialJobsTest to seed a friend's post.
 */
package jobs.social;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import backend.LocalBackend;
import jobs.SignedIn;

import com.google.gson.JsonObject;
import com.ralnoto.tracker.legacy.activities.SocialActivity;
import com.ralnoto.tracker.legacy.view.NotificationListItem;
import com.ralnoto.tracker.legacy.view.NotificationsView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The social overview's feed shows a friend's post from the backend. */
@RunWith(RobolectricTestRunner.class)
public class SocialFeedJobTest {

    @Before
    public void setUp() {
        Screens.traceUncaught();
        // The backend must be running before signIn, which talks to it.
        SignedIn.startBackend();
        SignedIn.signIn();
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    @Test
    public void feedShowsFriendsPost() {
        String annaId = Screens.addAnna();
        String me = SignedIn.mePath();
        // runPost takes the id back out of the path, so "/2/users/" + annaId yields annaId as the
        // post's subject.
        JsonObject post = runPost("/2/users/" + annaId);
        // The post goes to the signed-in user's own posts path, while its subject and its move
        // name Anna.
        SignedIn.call("POST", me + "/posts", post);

        Activity activity = Robolectric.buildActivity(SocialActivity.class,
                SocialActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        View root = activity.getWindow().getDecorView();
        // Each poll scrolls the lists before looking, so a row further down the feed can still be
        // found; the wait gives up after 15.
        Screens.await("friend's post in the feed", root, () -> {
            Screens.scrollLists(root);
            return Screens.findText(root, "Anna") != null;
        }, 15);
    }

    /** A shared run (a move) of the user at userPath, as the backend holds posts. */
    static JsonObject runPost(String userPath) {
        // Takes the part after the last '/', so "/2/users/abc" gives "abc"; a string with no '/'
        // is taken whole, since lastIndexOf returns -1.
        String userId = userPath.substring(userPath.lastIndexOf('/') + 1);
        JsonObject move = new JsonObject();
        // One id per user, so two posts built for the same user share it.
        move.addProperty("id", "run-" + userId);
        move.addProperty("kind", "move");
        move.addProperty("activity", "running");
        move.addProperty("title", "Morning run");
        move.addProperty("startTime", "2026-12-15T07:00:00Z");
        move.addProperty("endTime", "2026-12-15T07:30:00Z");
        // 1800 seconds matches the 07:00 to 07:30 span of startTime and endTime.
        move.addProperty("duration", 1800);
        // SocialJobsTest looks for this 5000 shown as "5 Kilometers".
        move.addProperty("distance", 5000);
        move.addProperty("pointsEarned", 50);
        move.add("subject", Screens.userSubject(userId));
        JsonObject post = new JsonObject();
        post.addProperty("kind", "post");
        post.add("subject", Screens.userSubject(userId));
        post.add("object", move);
        post.addProperty("time", "2026-12-15T07:30:00Z");
        post.addProperty("valid", true);
        return post;
    }

    /** Tapping a notification row above the feed hands the row's item to the listener. */
    @Test
    public void tappedNotificationRowHandsBackItsItem() {
        // Seeds one message for the signed-in user; the notification row found below is the one
        // showing its sender name.
        SignedIn.call("POST", SignedIn.mePath() + "/messages", NotificationsJobTest.message("social", "Lena Holm", "cheered your run"));

        Activity activity = Robolectric.buildActivity(SocialActivity.class,
                SocialActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        View root = activity.getWindow().getDecorView();
        Screens.await("notification shown", root, () -> Screens.findText(root, "Lena Holm") != null, 15);
        View row = Screens.findText(root, "Lena Holm");
        // The found view is the text inside the row, so its parents are walked up until the row
        // itself is reached.
        while (!(row instanceof NotificationListItem)) {
            row = (View) row.getParent();
        }
        View rows = row;
        // The walk continues from the row to the list view that owns the rows and their listener.
        while (!(rows instanceof NotificationsView)) {
            rows = (View) rows.getParent();
        }
        // A one-element array lets the lambda store the item, as a lambda can only capture
        // effectively final locals.
        Object[] handed = {null};
        ((NotificationsView) rows).setNotificationItemListener((view, position, item) -> handed[0] = item);
        row.performClick();
        // Null here means the click reached no listener, or reached one with no item.
        assertNotNull("row's item handed back", handed[0]);
    }
}
