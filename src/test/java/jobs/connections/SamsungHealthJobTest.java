package jobs.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.core.TrackerApplication;

import backend.LocalBackend;
import jobs.SignedIn;

import health.permission.HealthPermissionManager2;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J53: connecting Samsung Health (the Samsung source the services list stands for) asks Samsung
 * Health for the app's permissions, which the user grants: the source is connected and the
 * periodic Samsung sync is scheduled; disconnecting cancels it. (The sync's uploads go through the
 * platform SDK client, which the app's login does not sign in: see the issue report.)
 */
@RunWith(RobolectricTestRunner.class)
public class SamsungHealthJobTest {

    @Before
    public void setUp() {
        SignedIn.startBackend();
        SignedIn.signIn();
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    @Test
    public void connectingSamsungHealthGrantsItsDataAndSchedulesTheSync() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HealthPermissionManager2 samsung = new HealthPermissionManager2();
        assertFalse(samsung.isConnected());
        AtomicBoolean firstGrant = new AtomicBoolean();
        AtomicBoolean granted = new AtomicBoolean();
        samsung.authorize(activity, (first, any) -> {
            firstGrant.set(first);
            granted.set(any);
            return kotlin.Unit.INSTANCE;
        }, () -> kotlin.Unit.INSTANCE);
        SignedIn.idle(1);
        assertTrue(granted.get());
        assertTrue(firstGrant.get());
        assertTrue(samsung.isConnected());
        List<WorkInfo> sync = WorkManager.getInstance(TrackerApplication.getInstance2())
                .getWorkInfosForUniqueWork("samsung_health_periodic_background_sync_unique_name").get();
        assertEquals(1, sync.size());

        samsung.disconnect();
        SignedIn.idle(1);
        assertFalse(samsung.isConnected());
        assertTrue(WorkManager.getInstance(TrackerApplication.getInstance2())
                .getWorkInfosForUniqueWork("samsung_health_periodic_background_sync_unique_name").get().get(0).getState().isFinished());
    }
}
