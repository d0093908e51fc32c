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
 * J54: from the services list's Huawei row the user signs in to Huawei Health (HUAWEI ID) and
 * grants the app's scopes: the screen shows the connection and the Huawei link is enabled;
 * disconnecting signs out. (The sync's uploads go through the platform SDK client, which the app's
 * login does not sign in: see the issue report.)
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

    @Test
    public void signingInConnectsHuaweiHealthAndDisconnectSignsOut() throws Exception {
        SettingsConnectionsActivity list = Robolectric.buildActivity(SettingsConnectionsActivity.class).setup().get();
        assertTrue(SignedIn.waitFor(() -> Screens.shows(list, "Paired service name"), 60));
        // The Huawei row (the paired service) opens the Huawei connect screen.
        Screens.click(list, "Paired service name");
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

        screen.findViewById(R.id.p1).performClick();
        SignedIn.idle(1);
        assertFalse(app.healthsync2.HealthSync.INSTANCE.isEnabled());
        assertEquals(View.GONE, screen.findViewById(R.id.p1).getVisibility());
    }
}
