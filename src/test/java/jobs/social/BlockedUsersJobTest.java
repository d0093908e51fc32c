package jobs.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.resources.IdRes;
import backend.LocalBackend;
import jobs.SignedIn;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralnoto.tracker.shared.features.complaint.ui.blockedUsersList.BlockedUsersListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J33: the blocked users list shows whom the user blocked, and unblocking reaches the backend. */
@RunWith(RobolectricTestRunner.class)
public class BlockedUsersJobTest {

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
    public void blockedUserIsListedAndUnblocked() {
        String annaId = Screens.addAnna();
        JsonObject blocked = new JsonObject();
        JsonArray list = new JsonArray();
        list.add(Screens.subject(annaId, "user"));
        blocked.add("blocked", list);
        String me = SignedIn.mePath();
        SignedIn.call("PATCH", me, blocked);

        Activity activity = Robolectric.buildActivity(BlockedUsersListActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        Screens.await("blocked user listed", root, () -> Screens.findText(root, "Anna") != null, 10);

        View row = (View) Screens.findText(root, "Anna").getParent();
        while (row.findViewById(IdRes.user_button_tv) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(IdRes.user_button_tv).performClick();

        Screens.await("unblock reached the backend", root, () -> {
            JsonObject user = SignedIn.call("GET", me, null);
            return user.has("blocked") && user.getAsJsonArray("blocked").size() == 0;
        }, 10);
    }
}
