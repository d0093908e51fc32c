package jobs.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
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
}
