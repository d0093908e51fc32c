package jobs.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.core.TrackerApplication;

import backend.LocalBackend;
import jobs.SignedIn;

import com.google.gson.JsonElement;
import com.samsung.android.sdk.healthdata.HealthData;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataStore;

import health.permission.HealthPermissionManager2;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J53: once Samsung Health is connected (the user grants the app's permissions), the Samsung sync
 * worker uploads the step counts Samsung Health holds to the user's samples.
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

    /** Steps a watch recorded in Samsung Health (another app's records, put in through the SDK). */
    private static void stepsInSamsungHealth(long start, int... counts) {
        HealthData[] records = new HealthData[counts.length];
        for (int i = 0; i < counts.length; i++) {
            HealthData data = new HealthData();
            data.putLong("start_time", start + i * 3_600_000L);
            data.putLong("end_time", start + i * 3_600_000L + 600_000L);
            data.putInt("count", counts[i]);
            data.putString("pkg_name", "com.sec.android.app.shealth");
            records[i] = data;
        }
        HealthDataStore store = new HealthDataStore(TrackerApplication.getInstance2(), null);
        HealthDataResolver.InsertRequest insert = new HealthDataResolver.InsertRequest.Builder().b("com.samsung.health.step_count").a();
        insert.a(Arrays.asList(records));
        new HealthDataResolver(store, null).c(insert).b();
    }

    private static int uploadedSteps() {
        int steps = 0;
        for (JsonElement sample : SignedIn.call("GET", SignedIn.mePath() + "/samples", null).getAsJsonArray("data")) {
            if (sample.getAsJsonObject().has("steps")) {
                steps += sample.getAsJsonObject().get("steps").getAsInt();
            }
        }
        return steps;
    }

    @Test
    public void connectedSamsungHealthStepsReachTheBackend() throws Exception {
        stepsInSamsungHealth(System.currentTimeMillis() - 5 * 3_600_000L, 1200, 3400);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HealthPermissionManager2 samsung = new HealthPermissionManager2();
        AtomicBoolean granted = new AtomicBoolean();
        samsung.authorize(activity, (first, any) -> {
            granted.set(any);
            return kotlin.Unit.INSTANCE;
        }, () -> kotlin.Unit.INSTANCE);
        SignedIn.idle(1);
        assertTrue(granted.get());
        assertTrue(samsung.isConnected());

        WorkManager.getInstance(TrackerApplication.getInstance2())
                .enqueue(OneTimeWorkRequest.from(com.fenveria.connections.syvoza.SyncSamsungWorker.class));
        assertTrue(LocalBackend.requestLog().toString(), SignedIn.waitFor(() -> uploadedSteps() == 4600, 30));
        assertEquals(4600, uploadedSteps());
    }
}
