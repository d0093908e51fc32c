package jobs.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.core.TrackerApplication;
import backend.LocalBackend;
import jobs.SignedIn;

import com.ralnoto.tracker.legacy.activities.BodyActivity;
import com.ralnoto.tracker.legacy.activities.StartActivity;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;

import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Field;
import java.util.List;

import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.matomo.sdk.TrackMe;
import org.matomo.sdk.Tracker;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import retrofit2.HttpException;
import retrofit2.Response;

/** J58: screens, user actions and HTTP errors are tracked with the app's Matomo tracker. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void openingTheAppTracksTheScreen() throws Exception {
        Robolectric.buildActivity(StartActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        boolean tracked = false;
        for (TrackMe t : queued()) {
            tracked |= t.get("url") != null && t.get("url").contains("StartActivity");
        }
        assertTrue("screen tracked: " + queued().size(), tracked);
    }

    @Test
    public void userActionsAndHttpErrorsAreTracked() throws Exception {
        SignedIn.startBackend();
        try {
            SignedIn.signIn();

            // the manual entry menu opens the body screen with the clicked item in its tracking state
            TrackingState clicked = new TrackingState();
            clicked.getParams().putInt("ACTION_NAME_ALIAS", 1);
            Intent intent = new Intent(TrackerApplication.getInstance2(), BodyActivity.class)
                    .putExtra("tracking state", Parcels.wrap(clicked));
            Robolectric.buildActivity(BodyActivity.class, intent).setup();
            TrackMe action = event("TRACK_VIEW_NAVIGATION_ITEM_CLICKED");
            assertNotNull("user action tracked", action);

            // a failed request ends in the app's Rx error handler
            RxJavaPlugins.onError(new HttpException(Response.error(404, ResponseBody.create(null, ""))));
            TrackMe error = event("ERROR");
            assertNotNull("HTTP error tracked", error);
            assertTrue(error.get("e_n"), error.get("e_n").startsWith("404 "));
        } finally {
            LocalBackend.stop();
        }
    }

    private static Tracker tracker() {
        Object analytics = TrackerApplication.getInstance2().getAnalytics();
        try {
            Field f = analytics.getClass().getDeclaredField("tracker");
            f.setAccessible(true);
            return (Tracker) f.get(analytics);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static List<TrackMe> queued() throws Exception {
        return tracker().getQueuedRequests();
    }

    private static TrackMe event(String action) throws Exception {
        for (TrackMe t : queued()) {
            if (action.equals(t.get("e_a"))) {
                return t;
            }
        }
        return null;
    }
}
