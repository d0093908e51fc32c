package jobs.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.core.TrackerApplication;
import app.factory.ParamFactory;
import app.scheduling.TaskScheduler;

import backend.LocalBackend;

import com.ralnoto.tracker.legacy.utils.DataRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J55: a sync task scheduled through the app's TaskScheduler runs its worker, which stores the backend's catalog activities. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    @Test
    public void scheduledCatalogSyncStoresTheActivities() throws Exception {
        String id = TaskScheduler.schedule(TrackerApplication.getInstance2(), ParamFactory.create("SYNC_CATALOG_ACTIVITIES_TASK"));
        assertEquals(false, id.isEmpty());

        Object running = null;
        for (int i = 0; i < 100 && running == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                running = DataRepository.getActivityByKey("running");
            } catch (Exception notYet) {
                // not synced yet
            }
        }
        assertNotNull("catalog activity stored", running);
        assertEquals("Running", DataRepository.getActivityByKey("running").getName());
    }
}
