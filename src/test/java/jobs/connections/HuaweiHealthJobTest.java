package jobs.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;



import backend.LocalBackend;
import jobs.SignedIn;

import com.galbevex.welloneapp.R;
import com.huawei.hms.support.hwid.SignInHubActivity;
import com.ralnoto.tracker.legacy.activities.ActivityWithArrowBack;
import com.ralnoto.tracker.legacy.activities.SettingsConnectionsActivity;

import com.google.gson.JsonElement;
import com.huawei.hms.hihealth.HuaweiHiHealth;
import com.huawei.hms.hihealth.data.DataType;
import com.huawei.hms.hihealth.data.Field;
import com.huawei.hms.hihealth.data.SamplePoint;
import com.huawei.hms.hihealth.data.SampleSet;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.fenveria.connections.belvelia.SyncHuaweiWorker;

import kotlin.coroutines.EmptyCoroutineContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * From the services list's Huawei row the user signs in to Huawei Health (HUAWEI ID) and
 * grants the app's scopes: the screen shows the connection and the Huawei link is enabled; the
 * background sync it schedules (run here as WorkManager runs it) uploads the weights, heart rates
 * and steps the Health app holds to the user's weights, heart rates and samples on the backend (a later sync
 * of the same day leaves the day's steps as the Health app holds them);
 * asking for the authorization again opens the HUAWEI ID screen; disconnecting signs out.
 */
@RunWith(RobolectricTestRunner.class)
public class HuaweiHealthJobTest {

    /** When the seed user joined (the backend's start): the sync reads nothing older. */
    private long joined;

    @Before
    public void setUp() {
        TestKeyStore.install();
        SignedIn.startBackend();
        joined = System.currentTimeMillis();
        SignedIn.signIn();
        TestKeyStore.awaitSdkSession();
    }

    @After
    public void tearDown() {
        app.healthsync2.HealthSync.INSTANCE.registerClearCallback(null);
        LocalBackend.stop();
        TestKeyStore.uninstall();
    }

    @Test
    public void signingInConnectsHuaweiHealthSyncsItsWeightsAndDisconnectSignsOut() throws Exception {
        SettingsConnectionsActivity list = Robolectric.buildActivity(SettingsConnectionsActivity.class).setup().get();
        assertTrue(SignedIn.waitFor(() -> Screens.shows(list, "Huawei Health"), 60));
        // The Huawei row (the paired service) opens the Huawei connect screen.
        Screens.click(list, "Huawei Health");
        Intent open = shadowOf(list).getNextStartedActivity();
        ActivityController<ActivityWithArrowBack> controller = Robolectric.buildActivity(ActivityWithArrowBack.class, open).setup();
        ActivityWithArrowBack screen = controller.get();
        View connect = screen.findViewById(R.id.r1);
        assertEquals(View.GONE, screen.findViewById(R.id.p1).getVisibility());

        connect.performClick();
        // The app (on its sync thread) finds no signed-in account and opens the HUAWEI ID screen.
        AtomicReference<ShadowActivity.IntentForResult> signInRequest = new AtomicReference<>();
        assertTrue(SignedIn.waitFor(() -> {
            ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
            while (started != null && !SignInHubActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
                started = shadowOf(screen).getNextStartedActivityForResult();
            }
            signInRequest.compareAndSet(null, started);
            return signInRequest.get() != null;
        }, 20));
        ShadowActivity.IntentForResult signIn = signInRequest.get();
        // The HUAWEI ID screen: the user signs in and grants the app's scopes.
        ActivityController<SignInHubActivity> hub = Robolectric.buildActivity(SignInHubActivity.class, signIn.intent).create();
        assertEquals(Activity.RESULT_OK, shadowOf(hub.get()).getResultCode());
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK, shadowOf(hub.get()).getResultIntent());
        assertTrue(SignedIn.waitFor(() -> screen.findViewById(R.id.p1).getVisibility() == View.VISIBLE, 10));

        assertTrue(app.healthsync2.HealthSync.INSTANCE.isEnabled());

        // The Health app holds two weights; the background sync the connection scheduled runs (as
        // WorkManager runs it once the device is online) and uploads them to the user's weights.
        SampleSet weights = new SampleSet(DataType.DT_INSTANTANEOUS_BODY_WEIGHT);
        long since = System.currentTimeMillis() - joined;
        weights.addSample(weight(joined + since / 3, 77.5f)).addSample(weight(joined + since * 2 / 3, 76.0f));
        HuaweiHiHealth.getDataController(screen, null).insert(weights);
        // It holds a heart rate and the steps of a walk too.
        SamplePoint rate = point(DataType.DT_INSTANTANEOUS_HEART_RATE, joined + since / 2);
        rate.getFieldValue(Field.FIELD_BPM).setFloatValue(64f);
        SamplePoint walk = point(DataType.DT_CONTINUOUS_STEPS_DELTA, joined + since / 2);
        walk.getFieldValue(Field.FIELD_STEPS).setIntValue(2500);
        HuaweiHiHealth.getDataController(screen, null).insert(new SampleSet(DataType.DT_INSTANTANEOUS_HEART_RATE).addSample(rate));
        HuaweiHiHealth.getDataController(screen, null).insert(new SampleSet(DataType.DT_CONTINUOUS_STEPS_DELTA).addSample(walk));
        WorkInfo sync = WorkManager.getInstance(screen).getWorkInfosForUniqueWork("huawei_health_periodic_background_sync_unique_name").get().get(0);
        assertEquals(WorkInfo.State.ENQUEUED, sync.getState());
        runSync(screen, sync);
        String stored = SignedIn.mePath() + "/weights";
        assertEquals(Arrays.asList(76.0, 77.5), masses(stored));
        assertEquals("64", SignedIn.call("GET", SignedIn.mePath() + "/heartrates", null).getAsJsonArray("data").get(0).getAsJsonObject().get("resting").getAsString());
        assertEquals("2500", SignedIn.call("GET", SignedIn.mePath() + "/samples", null).getAsJsonArray("data").get(0).getAsJsonObject().get("steps").getAsString());
        // Later that day the user walks 1500 steps more; the next two syncs upload the day's total again
        // (under the same originId): the day's summary holds the day's steps once.
        SamplePoint later = point(DataType.DT_CONTINUOUS_STEPS_DELTA, System.currentTimeMillis());
        later.getFieldValue(Field.FIELD_STEPS).setIntValue(1500);
        HuaweiHiHealth.getDataController(screen, null).insert(new SampleSet(DataType.DT_CONTINUOUS_STEPS_DELTA).addSample(later));
        runSync(screen, sync);
        runSync(screen, sync);
        assertEquals("4000", SignedIn.call("GET", SignedIn.mePath() + "/summaries", null).getAsJsonArray("data").get(0).getAsJsonObject().get("steps").getAsString());

        // the connected screen's buttons read what they do: t1 asks for the authorization again
        // (the HUAWEI ID screen opens)
        assertTrue(Screens.texts(screen.getWindow().getDecorView()), Screens.shows(screen, "Authorize again"));
        Screens.click(screen, "Authorize again");
        assertTrue("HUAWEI ID screen opened", SignedIn.waitFor(() -> {
            ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
            while (started != null && !SignInHubActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
                started = shadowOf(screen).getNextStartedActivityForResult();
            }
            return started != null;
        }, 20));
        Screens.click(screen, "Disconnect");
        SignedIn.idle(1);
        assertFalse(app.healthsync2.HealthSync.INSTANCE.isEnabled());
        assertEquals(View.GONE, screen.findViewById(R.id.p1).getVisibility());
    }

    /** Runs the sync the connection scheduled, as WorkManager runs it, to its success. */
    private static void runSync(Activity screen, WorkInfo sync) {
        AtomicReference<ListenableWorker.Result> result = new AtomicReference<>();
        new SyncHuaweiWorker(screen.getApplicationContext(), new WorkerParameters(sync.getId(), Data.EMPTY, sync.getTags(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, EmptyCoroutineContext.INSTANCE, null, null, null, null))
                .createWork().subscribe(result::set);
        assertTrue(SignedIn.waitFor(() -> result.get() != null, 60));
        assertEquals(ListenableWorker.Result.success(), result.get());
    }

    private static SamplePoint weight(long time, float kilograms) {
        SamplePoint point = point(DataType.DT_INSTANTANEOUS_BODY_WEIGHT, time);
        point.getFieldValue(Field.FIELD_BODY_WEIGHT).setFloatValue(kilograms);
        return point;
    }

    private static SamplePoint point(DataType type, long time) {
        SamplePoint point = new SamplePoint(type).setSamplingTime(time, TimeUnit.MILLISECONDS);
        point.setTimeInterval(time, time, TimeUnit.MILLISECONDS);
        return point;
    }

    private static List<Double> masses(String weights) {
        List<Double> masses = new ArrayList<>();
        for (JsonElement item : SignedIn.call("GET", weights, null).getAsJsonArray("data")) {
            if (item.getAsJsonObject().has("mass")) {
                masses.add(item.getAsJsonObject().get("mass").getAsDouble());
            }
        }
        Collections.sort(masses);
        return masses;
    }
}
