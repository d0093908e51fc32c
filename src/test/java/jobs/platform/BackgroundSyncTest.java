package jobs.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;

import app.core.TrackerApplication;
import app.factory.ParamFactory;
import app.scheduling.TaskScheduler;

import backend.LocalBackend;
import jobs.SignedIn;

import com.ralnoto.tracker.legacy.utils.DataRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** J55: a sync task scheduled through the app's TaskScheduler runs its worker, which stores the backend's catalog activities. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncTest {

    @Before
    public void setUp() throws Exception {
        SignedIn.startBackend();
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    /** The device's network comes up: Robolectric's connectivity service tells the registered callbacks, as Android does. */
    private static void networkConnected() {
        shadowOf(Looper.getMainLooper()).idle();
        ConnectivityManager connectivity = TrackerApplication.getInstance2().getSystemService(ConnectivityManager.class);
        Network network = connectivity.getActiveNetwork();
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        for (int capability : new int[] {NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED,
                NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED, NetworkCapabilities.NET_CAPABILITY_TRUSTED,
                NetworkCapabilities.NET_CAPABILITY_NOT_VPN, NetworkCapabilities.NET_CAPABILITY_NOT_VCN_MANAGED}) {
            shadowOf(capabilities).addCapability(capability);
        }
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(network);
            callback.onCapabilitiesChanged(network, capabilities);
            callback.onBlockedStatusChanged(network, false);
        }
    }

    @Test
    public void scheduledCatalogSyncStoresTheActivities() throws Exception {
        String id = TaskScheduler.schedule(TrackerApplication.getInstance2(), ParamFactory.create("SYNC_CATALOG_ACTIVITIES_TASK"));
        assertEquals(false, id.isEmpty());

        Object running = null;
        for (int i = 0; i < 100 && running == null; i++) {
            Thread.sleep(100);
            networkConnected();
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
