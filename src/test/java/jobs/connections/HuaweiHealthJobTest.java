package jobs.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.core.TrackerApplication;

import backend.LocalBackend;
import jobs.SignedIn;

import com.galbevex.welloneapp.R;
import com.google.gson.JsonElement;
import com.huawei.hms.hihealth.HuaweiHiHealth;
import com.huawei.hms.hihealth.data.DataType;
import com.huawei.hms.hihealth.data.Field;
import com.huawei.hms.hihealth.data.SamplePoint;
import com.huawei.hms.hihealth.data.SampleSet;
import com.huawei.hms.support.hwid.SignInHubActivity;
import com.ralnoto.tracker.legacy.activities.ActivityWithArrowBack;
import com.ralnoto.tracker.legacy.activities.SettingsConnectionsActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * J54: from its connect screen the user signs in to Huawei Health (HUAWEI ID) and grants the
 * app's scopes; the Huawei sync worker then uploads the day's steps the Health app holds.
 */
@RunWith(RobolectricTestRunner.class)
public class HuaweiHealthJobTest {

    @Before
    public void setUp() {
        SignedIn.startBackend();
        SignedIn.signIn();
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    /** Steps the Health app recorded today (put in through Health Kit's data controller). */
    private static void stepsInHuaweiHealth(int... counts) {
        long start = System.currentTimeMillis() - counts.length * 600_000L;
        SampleSet set = new SampleSet(DataType.DT_CONTINUOUS_STEPS_DELTA);
        for (int i = 0; i < counts.length; i++) {
            SamplePoint point = new SamplePoint(DataType.DT_CONTINUOUS_STEPS_DELTA)
                    .setTimeInterval(start + i * 600_000L, start + i * 600_000L + 300_000L, TimeUnit.MILLISECONDS);
            point.getFieldValue(Field.FIELD_STEPS).setIntValue(counts[i]);
            set.addSample(point);
        }
        HuaweiHiHealth.getDataController(TrackerApplication.getInstance2(), null).insert(set);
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
    public void signedInHuaweiHealthStepsReachTheBackend() {
        stepsInHuaweiHealth(800, 1500);

        SettingsConnectionsActivity list = Robolectric.buildActivity(SettingsConnectionsActivity.class).setup().get();
        assertTrue(SignedIn.waitFor(() -> Screens.shows(list, "Paired service name"), 20));
        // The Huawei row (the paired service) opens the Huawei connect screen.
        Screens.click(list, "Paired service name");
        Intent open = shadowOf(list).getNextStartedActivity();
        ActivityController<ActivityWithArrowBack> controller = Robolectric.buildActivity(ActivityWithArrowBack.class, open).setup();
        ActivityWithArrowBack screen = controller.get();
        View connect = screen.findViewById(R.id.r1);
        assertEquals(View.GONE, screen.findViewById(R.id.p1).getVisibility());

        connect.performClick();
        SignedIn.idle(1);
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SignInHubActivity.class.getName(), signIn.intent.getComponent().getClassName());
        // The HUAWEI ID screen: the user signs in and grants the app's scopes.
        ActivityController<SignInHubActivity> hub = Robolectric.buildActivity(SignInHubActivity.class, signIn.intent).create();
        assertEquals(Activity.RESULT_OK, shadowOf(hub.get()).getResultCode());
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK, shadowOf(hub.get()).getResultIntent());
        assertTrue(SignedIn.waitFor(() -> screen.findViewById(R.id.p1).getVisibility() == View.VISIBLE, 10));

        WorkManager.getInstance(TrackerApplication.getInstance2())
                .enqueue(OneTimeWorkRequest.from(com.fenveria.connections.belvelia.SyncHuaweiWorker.class));
        assertTrue(LocalBackend.requestLog().toString(), SignedIn.waitFor(() -> uploadedSteps() == 2300, 30));
    }
}
