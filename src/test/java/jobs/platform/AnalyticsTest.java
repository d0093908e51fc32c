package jobs.platform;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.core.TrackerApplication;

import com.ralnoto.tracker.legacy.activities.StartActivity;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.matomo.sdk.TrackMe;
import org.matomo.sdk.Tracker;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J58: the app coming to the foreground tracks the opened screen with the app's Matomo tracker. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void openingTheAppTracksTheScreen() throws Exception {
        Robolectric.buildActivity(StartActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        Object analytics = TrackerApplication.getInstance2().getAnalytics();
        Field f = analytics.getClass().getDeclaredField("tracker");
        f.setAccessible(true);
        List<TrackMe> queued = ((Tracker) f.get(analytics)).getQueuedRequests();
        boolean tracked = false;
        for (TrackMe t : queued) {
            tracked |= t.get("url") != null && t.get("url").contains("StartActivity");
        }
        assertTrue("screen tracked: " + queued.size(), tracked);
    }
}
