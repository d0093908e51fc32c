/*
 * One test posts a social message and a coach message to the user's messages and checks that the
 * notification screen lists only the social one. Another drives EndlessScrollListener with a
 * loader that reports failure before it returns, and expects a second check to request the page
 * again. The backend is started and signed into before each test and stopped after it.
 */
package jobs.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import backend.LocalBackend;
import jobs.SignedIn;

import com.google.gson.JsonObject;
import com.ralnoto.tracker.legacy.activities.NotificationsActivity;
import com.ralnoto.tracker.legacy.utils.EndlessScrollListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notification centre lists the user's social messages from the backend. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsJobTest {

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
    public void socialMessagesAreListedAndOthersLeftOut() {
        String me = SignedIn.mePath();
        SignedIn.call("POST", me + "/messages", message("social", "Anna Berg", "liked your workout"));
        // Apart from its text, this message differs from the first only in its category.
        SignedIn.call("POST", me + "/messages", message("coach", "Coach", "time for a walk"));

        Activity activity = Robolectric.buildActivity(NotificationsActivity.class).setup().get();

        View root = activity.getWindow().getDecorView();
        Screens.await("social message listed", root, () -> Screens.findText(root, "liked your workout") != null, 10);
        // The coach message is checked only after the social one is shown, so the list has already
        // loaded.
        assertNull("coach message left out",
                Screens.findText(activity.getWindow().getDecorView(), "time for a walk"));
    }

    /**
     * Builds a message with a fixed time and unseen; only the category, lead and body vary between
     * callers.
     */
    static JsonObject message(String category, String lead, String body) {
        JsonObject message = new JsonObject();
        message.addProperty("kind", "message");
        message.addProperty("category", category);
        message.addProperty("lead", lead);
        message.addProperty("body", body);
        message.addProperty("time", "2026-12-15T09:00:00Z");
        message.addProperty("seen", false);
        return message;
    }

    /** A page request that fails at once ends loading, so the next scroll asks for the page again. */
    @Test
    public void pageRequestFailingAtOnceIsAskedAgain() {
        androidx.recyclerview.widget.RecyclerView list = new androidx.recyclerview.widget.RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(RuntimeEnvironment.getApplication()));
        int[] requests = {0};
        // Single-element arrays let the lambda count requests and reach the listener that is being
        // constructed.
        EndlessScrollListener[] paging = new EndlessScrollListener[1];
        paging[0] = new EndlessScrollListener((key, pageSize) -> {
            requests[0]++;
            // The failure is reported inside the request, before checkLoadMore returns.
            paging[0].onLoadFailed();
        });
        // The key stands for a next page to fetch.
        paging[0].setKey("next");
        paging[0].checkLoadMore(list);
        paging[0].checkLoadMore(list);
        // Two checks must give two requests; a count of 1 would mean the second check was skipped
        // as still loading.
        assertEquals(2, requests[0]);
    }
}
