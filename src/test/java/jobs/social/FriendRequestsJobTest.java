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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J29: a pending friend request from the backend is listed and accepting it reaches the backend;
 * a user found in the directory search gets a follow request.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestsJobTest {

    /** ActivityWithArrowBack's key of the pending requests screen (as SchemeResolverActivity passes it). */
    private static final int INTENT_REQUESTS = 43976;
    /** ActivityWithArrowBack's key of the user directory (find friends). */
    private static final int INTENT_DIRECTORY = 43971;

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
    public void pendingRequestIsListedAndAccepted() {
        String annaId = Screens.addAnna();
        String me = SignedIn.mePath();
        JsonObject request = new JsonObject();
        request.add("subject", Screens.subject(annaId, "user"));
        request.add("follower", Screens.subject(annaId, "user"));
        request.addProperty("status", "pending");
        String relation = me + "/followers/" + SignedIn.call("POST", me + "/followers", request).get("id").getAsString();

        Activity activity = Robolectric.buildActivity(ActivityWithArrowBack.class, ActivityWithArrowBack
                .createIntent(RuntimeEnvironment.getApplication(), INTENT_REQUESTS, null)).setup().get();
        View root = activity.getWindow().getDecorView();
        Screens.await("request listed", root, () -> Screens.findText(root, "Anna") != null, 10);

        View row = (View) Screens.findText(root, "Anna").getParent();
        while (row.findViewById(ResourceIds2.accept_button) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(ResourceIds2.accept_button).performClick();

        Screens.await("accept reached the backend", root,
                () -> "accepted".equals(SignedIn.call("GET", relation, null).get("status").getAsString()), 10);
    }

    @Test
    public void foundUserGetsFollowRequest() {
        String annaId = Screens.addAnna();
        String me = SignedIn.mePath();

        Activity activity = Robolectric.buildActivity(ActivityWithArrowBack.class, ActivityWithArrowBack
                .createIntent(RuntimeEnvironment.getApplication(), INTENT_DIRECTORY, null)).setup().get();
        View root = activity.getWindow().getDecorView();
        android.widget.EditText query = root.findViewById(com.galbevex.welloneapp.R.id.et_search_query);
        query.setText("Anna");
        query.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        Screens.await("Anna found", root, () -> Screens.findText(root, "Anna Berg") != null, 10);

        View row = (View) Screens.findText(root, "Anna Berg").getParent();
        while (row.findViewById(ResourceIds2.action_button) == null) {
            row = (View) row.getParent();
        }
        View follow = row.findViewById(ResourceIds2.action_button);
        follow.performClick();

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
        Screens.await("row shows the request", root, () -> ((android.widget.TextView) follow).getText().length() > 0
                && !((android.widget.TextView) follow).getText().toString().equals(activity.getString(app.core.ResourceIds.follow_action)), 5);
    }
}
