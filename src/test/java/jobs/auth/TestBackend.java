package jobs.auth;

import android.accounts.AccountManager;

import backend.LocalBackend;

import com.ralnoto.tracker.legacy.auth.AuthTokenManager;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts the local backend on the app's port 8080. Test runs of other groups share the machine and
 * the port, so a busy port is waited for (up to 3 minutes).
 */
public final class TestBackend {

    private TestBackend() {
    }

    public static void start() throws InterruptedException {
        jobs.SignedIn.freshProcess();
        freshQueues();
        long end = System.currentTimeMillis() + 180_000;
        while (true) {
            try {
                LocalBackend.start(8080);
                return;
            } catch (IllegalStateException busy) {
                if (System.currentTimeMillis() > end) {
                    throw busy;
                }
                Thread.sleep(250);
            }
        }
    }

    /**
     * What else a new process starts without: the services' cached root and profile, the HTTP cache, and a task
     * queue of its own (AsyncTask runs its tasks one after another; a task of the test before may
     * still wait for that test's main looper).
     */
    static void freshQueues() {
        com.ralnoto.tracker.legacy.network.service.BaseService.getInstance().clearCaches();
        com.ralnoto.tracker.legacy.network.service.HealthDataService2.getInstance().clearCaches();
        com.ralnoto.tracker.legacy.network.service.SubscriptionService.getInstance().clearCaches();
        app.network3.ApiClient.getInstance().clearCaches();
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(java.util.concurrent.Executors.newSingleThreadExecutor());
        // AuthTokenManager (a process-wide object) keeps the AccountManager of the application it
        // first met; a new process would give it the current one.
        try {
            java.lang.reflect.Field field = AuthTokenManager.class.getDeclaredField("accountManager");
            java.lang.reflect.Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
            unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field),
                    AccountManager.get(RuntimeEnvironment.getApplication()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
