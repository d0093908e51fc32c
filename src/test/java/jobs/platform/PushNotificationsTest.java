/*
 * The push service is built and called directly, as the Firebase host would call it, with a local
 * backend started and the user signed in before each test and stopped after it. The token test
 * checks two results: the token kept in the app settings, and a device on the backend whose token
 * is the Base64 form of the same string. The message test feeds a data message and reads the
 * notification back from the shadowed NotificationManager.
 */
package jobs.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Base64;

import app.core.TrackerApplication;

import backend.LocalBackend;
import jobs.SignedIn;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralnoto.tracker.legacy.notifications.fcm.FcmMessagingService;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The push service as the Firebase host calls it: a new token is registered as the user's
 * device on the backend and kept as the push token; a message received in the background is
 * shown as a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {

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
    public void newTokenIsRegisteredAndKept() {
        FcmMessagingService service = Robolectric.buildService(FcmMessagingService.class).create().get();
        // Called directly, so the test controls the token value that later shows up in settings
        // and on the backend.
        service.onNewToken("fcm-token-1");

        // The backend is expected to hold the token as Base64 of its UTF-8 bytes; NO_WRAP keeps
        // the trailing line break that Android's default flags add, so an equals check can match.
        String sent = Base64.encodeToString("fcm-token-1".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // Waited for rather than read once, so work the service starts after onNewToken returns
        // has time to store the token.
        assertTrue("token kept", SignedIn.waitFor(
                () -> "fcm-token-1".equals(TrackerApplication.getInstance2().getSettings().getPushToken()), 20));
        boolean registered = false;
        // The devices come from the backend's "data" array; the |= keeps registered true once any
        // one entry matches.
        for (JsonElement device : SignedIn.call("GET", SignedIn.mePath() + "/devices", null).getAsJsonArray("data")) {
            JsonObject d = device.getAsJsonObject();
            // Entries without a "token" field are skipped by the has check before get is called on
            // them.
            registered |= d.has("token") && sent.equals(d.get("token").getAsString());
        }
        // The request log in the message shows what actually reached the backend when no device
        // matches.
        assertTrue("device registered: " + LocalBackend.requestLog(), registered);
    }

    @Test
    public void backgroundMessageIsShownAsNotification() {
        FcmMessagingService service = Robolectric.buildService(FcmMessagingService.class).create().get();
        // The message carries only data entries; the test expects the "title" and "body" values to
        // become the notification's title and text.
        service.onMessageReceived(new RemoteMessage.Builder("wellone@fcm.googleapis.com")
                .addData("title", "New challenge")
                .addData("body", "Your friend invited you")
                .build());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue("notification posted", SignedIn.waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty(), 20));
        // The first posted notification is taken, so the assertions hold only while this message
        // is the only one posted.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New challenge", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Your friend invited you", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }
}
