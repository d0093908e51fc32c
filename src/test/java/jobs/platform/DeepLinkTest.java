/*
 * Tests how links reach screens: links of the welloneapp scheme handed to the scheme resolver and
 * the content resolver, a push notification about a stored message, and markdown links parsed by
 * HtmlRenderer. Each resolver test builds the resolver activity with an ACTION_VIEW intent, idles
 * the main looper so its posted work runs, and reads the next started activity from Robolectric's
 * shadow. Tests that resolve content links or messages start the backend and sign in first, and
 * stop the backend in finally. The service-link and markdown tests use no backend.
 */
package jobs.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import app.core.ResourceIds;

import com.ralnoto.tracker.legacy.activities.ActivityWithArrowBack;
import com.ralnoto.tracker.legacy.activities.SchemeResolverActivity;
import com.ralnoto.tracker.legacy.activities.SettingsActivity;

import android.content.pm.ResolveInfo;

import backend.LocalBackend;
import jobs.SignedIn;

import com.ralnoto.tracker.legacy.activities.SleepManualEntryActivity;
import com.ralnoto.tracker.shared.deeplinking.DefaultDeeplinkingActivity;

import java.util.List;

import markdown.HtmlRenderer;
import markdown.MarkdownType;

import com.google.firebase.messaging.RemoteMessage;
import com.ralnoto.tracker.legacy.notifications.fcm.FcmMessagingService;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Links of the app's scheme (service, error, content) and notification links open their screens. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Test
    public void serviceLinkOpensServiceConnectionScreen() {
        // The "service" query parameter names the connection the screen should handle.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("welloneapp://service?service=strava"));
        SchemeResolverActivity resolver = Robolectric.buildActivity(SchemeResolverActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // getNextStartedActivity removes and returns the oldest recorded start, or null when
        // nothing was started.
        Intent next = shadowOf(resolver).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ActivityWithArrowBack.class.getName(), next.getComponent().getClassName());
        // The screen to host arrives as this int extra; the default is 0, so a missing extra fails
        // the check.
        assertEquals(43974, next.getIntExtra("ActivityWithArrowBack.INTENT_KEY", 0));
        // The resolver finishes itself after handing the link on.
        assertTrue(resolver.isFinishing());
    }

    @Test
    public void serverErrorLinkShowsTheAuthErrorAndOpensNothing() {
        // An "error" parameter in place of "service" takes the error path.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("welloneapp://service?error=server_error"));
        SchemeResolverActivity resolver = Robolectric.buildActivity(SchemeResolverActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(resolver).getNextStartedActivity());
        // The toast text has to equal the auth_error string, resolved through the resolver's own
        // resources.
        assertEquals(resolver.getString(ResourceIds.auth_error), ShadowToast.getTextOfLatestToast());
        assertTrue(resolver.isFinishing());
    }

    /** A content link of the app's scheme from outside reaches the content resolver, which opens its screen. */
    @Test
    public void contentLinkFromOutsideOpensItsScreen() {
        SignedIn.startBackend();
        try {
            SignedIn.signIn();
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("welloneapp://functions/track/sleep"));
            // Asks the package manager which activities the manifest registers for this link;
            // exactly one may match, the content resolver.
            List<ResolveInfo> handlers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(link, 0);
            assertEquals(1, handlers.size());
            assertEquals(DefaultDeeplinkingActivity.class.getName(), handlers.get(0).activityInfo.name);
            // A service link of the same scheme must still go first to the scheme resolver, so the
            // two intent filters split the scheme between them.
            Intent service = new Intent(Intent.ACTION_VIEW, Uri.parse("welloneapp://service?service=strava"));
            assertEquals(SchemeResolverActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(service, 0).get(0).activityInfo.name);

            DefaultDeeplinkingActivity resolver = Robolectric.buildActivity(DefaultDeeplinkingActivity.class, link).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(resolver).getNextStartedActivity();
            assertNotNull(next);
            // The path functions/track/sleep leads to the sleep manual entry screen.
            assertEquals(SleepManualEntryActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(resolver.isFinishing());
        } finally {
            LocalBackend.stop();
        }
    }

    /** A second content link, reaching the open resolver through onNewIntent, opens its own screen. */
    @Test
    public void secondContentLinkOpensItsOwnScreen() {
        SignedIn.startBackend();
        try {
            SignedIn.signIn();
            ActivityController<DefaultDeeplinkingActivity> resolver = Robolectric.buildActivity(DefaultDeeplinkingActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse("welloneapp://functions/track/sleep"))).setup();
            shadowOf(Looper.getMainLooper()).idle();
            // Removes the screen the first link started, so the next read returns only what the
            // second link starts.
            shadowOf(resolver.get()).getNextStartedActivity();
            // newIntent hands the link to the running instance through onNewIntent instead of
            // building a new activity.
            resolver.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("welloneapp://functions/settings/appsettings")));
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(resolver.get()).getNextStartedActivity();
            assertNotNull(next);
            assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            LocalBackend.stop();
        }
    }

    /** A push notification about a message opens the screen the message links to. */
    @Test
    public void notificationLinkOpensItsScreen() {
        SignedIn.startBackend();
        try {
            SignedIn.signIn();
            JsonObject message = new JsonObject();
            message.addProperty("category", "coach");
            // The link exists only in the stored message, and the push carries just that message's
            // id as objectId, so the notification's target can only come from the backend's copy.
            message.addProperty("body", "Time to log your sleep: [Log sleep](fenveria://functions/track/sleep)");
            String id = SignedIn.call("POST", SignedIn.mePath() + "/messages", message).get("id").getAsString();

            FcmMessagingService push = Robolectric.buildService(FcmMessagingService.class).create().get();
            push.onMessageReceived(new RemoteMessage.Builder("wellone@fcm.googleapis.com")
                    .addData("title", "Sleep").addData("body", "Time to log your sleep").addData("objectId", id).build());

            NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification is posted asynchronously after the message is fetched, so the check
            // is polled for up to 20.
            assertTrue("notification posted", SignedIn.waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty(), 20));
            Notification notification = shadowOf(manager).getAllNotifications().get(0);
            // The shadow of the notification's PendingIntent gives back the intent it wraps, which
            // names the target activity.
            Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(SleepManualEntryActivity.class.getName(), opened.getComponent().getClassName());
        } finally {
            LocalBackend.stop();
        }
    }

    /** A markdown link is parsed as the most specific page it names, e.g. a body value's page rather than the body screen. */
    @Test
    public void markdownLinkTakesTheTypeOfItsPage() {
        // Each type's URI prefix followed by "/1" has to parse back to that same type, so a body
        // weight link must not come back as the general body page.
        for (MarkdownType type : new MarkdownType[] {MarkdownType.BODY_CHOLESTEROL, MarkdownType.BODY_WAIST, MarkdownType.BODY_WEIGHT,
                MarkdownType.EVENT_SESSION_BY_KEY, MarkdownType.RESOURCES_MEDIA}) {
            assertEquals(type, HtmlRenderer.parseMarkdown("[a](" + type.getUriPrefix() + "/1)").getMarkdownType());
        }
        // The points check link uses a fixed URI instead of a prefix and must parse as
        // CHECK_POINTS.
        assertEquals(MarkdownType.CHECK_POINTS, HtmlRenderer.parseMarkdown("[a](fenveria://functions/points/check)").getMarkdownType());
    }
}
