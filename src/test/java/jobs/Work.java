package jobs;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;

import app.core.TrackerApplication;

import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * WorkManager in a JVM that runs many tests: the app starts it once (on first use) and keeps it,
 * with its network callback and its work, for the tests after it.
 */
public final class Work {

    private Work() {
    }

    /** The device's network comes up: Robolectric's connectivity service tells the registered callbacks, as Android does. */
    public static void networkConnected() {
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
        java.util.Set<ConnectivityManager.NetworkCallback> callbacks = new java.util.LinkedHashSet<>(shadowOf(connectivity).getNetworkCallbacks());
        callbacks.add(sharedCallback());
        for (ConnectivityManager.NetworkCallback callback : callbacks) {
            callback.onAvailable(network);
            callback.onCapabilitiesChanged(network, capabilities);
            callback.onBlockedStatusChanged(network, false);
        }
    }

    /**
     * WorkManager's one network callback of the process (SharedNetworkCallback): it registers with the
     * ConnectivityManager of the test that first tracked a network constraint, and Robolectric drops
     * that registration after the test, so later tests tell it directly.
     */
    private static ConnectivityManager.NetworkCallback sharedCallback() {
        try {
            java.lang.reflect.Field instance = Class.forName("androidx.work.impl.constraints.SharedNetworkCallback").getField("INSTANCE");
            instance.setAccessible(true);
            return (ConnectivityManager.NetworkCallback) instance.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The work tagged with the task's name, in every state. */
    public static java.util.List<WorkInfo> tagged(String task) {
        try {
            return WorkManager.getInstance(TrackerApplication.getInstance2()).getWorkInfosByTag(task).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets the one-time work of this test finish (a cancelled worker's request would still end
     * after the test, in the next one), then cancels all work and drops it from WorkManager's
     * database, so that no work of this test runs or waits into the next one. Call it while the
     * backend still runs.
     */
    public static void cancelAll() throws Exception {
        WorkManager work = WorkManager.getInstance(TrackerApplication.getInstance2());
        SignedIn.waitFor(() -> {
            networkConnected();
            try {
                for (WorkInfo info : work.getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED,
                        WorkInfo.State.RUNNING, WorkInfo.State.BLOCKED)).get()) {
                    if (!info.getTags().contains("PERIODIC")) {
                        return false;
                    }
                }
                return true;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 30);
        work.cancelAllWork().getResult().get();
        work.pruneWork().getResult().get();
    }
}
