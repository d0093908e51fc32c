package jobs.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Base64;

import backend.LocalBackend;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.ralnoto.tracker.legacy.notifications.fcm.FcmMessagingService;

import java.nio.charset.StandardCharsets;

import jobs.SignedIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J56: a new push token is registered for the user's device; a message received shows a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    @Before
    public void startBackend() {
        SignedIn.startBackend();
        SignedIn.signIn();
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void newTokenIsRegisteredWithTheBackend() {
        FcmMessagingService service = Robolectric.buildService(FcmMessagingService.class).create().get();
        service.onNewToken("fcm-token-1");

        String sent = Base64.encodeToString("fcm-token-1".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        String devices = SignedIn.mePath() + "/devices";
        assertTrue("the token should be registered", SignedIn.waitFor(() -> {
            for (JsonElement device : SignedIn.call("GET", devices, null).getAsJsonArray("data")) {
                if (sent.equals(device.getAsJsonObject().get("token").getAsString())) {
                    return true;
                }
            }
            return false;
        }, 15));
    }

    @Test
    public void receivedMessageShowsANotification() {
        FcmMessagingService service = Robolectric.buildService(FcmMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("wellone@fcm.googleapis.com")
                .addData("title", "Challenge").addData("body", "Your team is ahead").addData("badgeCount", "2").build());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue("a notification should be posted",
                SignedIn.waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1, 15));
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Your team is ahead", shadowOf(shown).getContentText().toString());
    }
}
