package jobs.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.LocalBackend;

import com.google.gson.JsonObject;
import com.ralnoto.tracker.legacy.activities.CreateChallengeActivity;
import com.ralnoto.tracker.legacy.activities.FriendActivity;
import com.ralnoto.tracker.legacy.activities.GroupActivity;
import com.ralnoto.tracker.legacy.activities.NotificationsActivity;
import com.ralnoto.tracker.legacy.activities.SocialActivity;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesActivity;
import com.ralnoto.tracker.legacy.features.comments.CommentsActivity;
import com.ralnoto.tracker.shared.features.complaint.ui.blockedUsersList.BlockedUsersListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs J28-J36 (social and challenges), signed in as the seed account against the local backend. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

    @Before
    public void setUp() {
        SignedIn.startBackend();
        SignedIn.signIn();
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    /** J30: another user's profile shows the name the backend holds for that user. */
    @Test
    public void friendProfileShowsTheOtherUsersName() {
        JsonObject profile = new JsonObject();
        JsonObject name = new JsonObject();
        name.addProperty("firstName", "Anna");
        name.addProperty("lastName", "Berg");
        name.addProperty("displayName", "Anna Berg");
        profile.add("name", name);
        profile.addProperty("nickname", "anna");
        String userId = LocalBackend.addAccount("anna@wellone.example", "Anna1234!", profile);

        Intent intent = FriendActivity.createIntent(RuntimeEnvironment.getApplication(), userId, null);
        FriendActivity activity = Robolectric.buildActivity(FriendActivity.class, intent).setup().get();
        TextView displayName = activity.findViewById(app.core.ResourceIds2.display_name);
        assertNotNull(displayName);
        assertTrue("name shown: " + displayName.getText(),
                SignedIn.waitFor(() -> displayName.getText().toString().contains("Anna"), 8));
    }

    /** J34: the notification centre lists the user's social messages from the backend. */
    @Test
    public void notificationCentreListsSocialMessages() {
        JsonObject message = new JsonObject();
        message.addProperty("kind", "message");
        message.addProperty("category", "social");
        message.addProperty("title", "Anna liked your workout");
        message.addProperty("message", "Anna liked your workout");
        SignedIn.call("POST", SignedIn.mePath() + "/messages", message);

        Activity activity = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        RecyclerView list = findRecycler(activity.getWindow().getDecorView());
        assertNotNull(list);
        assertTrue("notifications listed",
                SignedIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 8));
    }

    /** J28: the social overview opens for a signed-in user. */
    @Test
    public void socialOverviewOpens() {
        Activity activity = Robolectric.buildActivity(SocialActivity.class,
                SocialActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        SignedIn.idle(3);
        assertFalse(activity.isFinishing());
    }

    /** J31. */
    @Test
    public void groupsOpen() {
        Activity activity = Robolectric.buildActivity(GroupActivity.class).setup().get();
        SignedIn.idle(3);
        assertFalse(activity.isFinishing());
    }

    /** J32. */
    @Test
    public void commentsOpen() {
        JsonObject post = new JsonObject();
        post.addProperty("kind", "post");
        post.addProperty("text", "My first run");
        JsonObject created = SignedIn.call("POST", SignedIn.mePath() + "/posts", post);
        String href = SignedIn.mePath() + "/posts/" + created.get("id").getAsString();
        Activity activity = Robolectric.buildActivity(CommentsActivity.class,
                CommentsActivity.createPostIntent(RuntimeEnvironment.getApplication(), href, null, true)).setup().get();
        SignedIn.idle(3);
        assertFalse(activity.isFinishing());
    }

    /** J33. */
    @Test
    public void blockedUsersOpen() {
        Activity activity = Robolectric.buildActivity(BlockedUsersListActivity.class).setup().get();
        SignedIn.idle(3);
        assertFalse(activity.isFinishing());
    }

    /** J35. */
    @Test
    public void challengesOpen() {
        Activity activity = Robolectric.buildActivity(SocialChallengesActivity.class).setup().get();
        SignedIn.idle(3);
        assertFalse(activity.isFinishing());
    }

    /** J36. */
    @Test
    public void createChallengeOpens() {
        Activity activity = Robolectric.buildActivity(CreateChallengeActivity.class).setup().get();
        SignedIn.idle(3);
        assertFalse(activity.isFinishing());
    }

    static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecycler(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
