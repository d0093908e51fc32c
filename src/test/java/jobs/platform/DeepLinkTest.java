package jobs.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import app.core.ResourceIds;

import com.ralnoto.tracker.legacy.activities.ActivityWithArrowBack;
import com.ralnoto.tracker.legacy.activities.SchemeResolverActivity;

import android.content.pm.ResolveInfo;

import backend.LocalBackend;
import jobs.SignedIn;

import com.ralnoto.tracker.legacy.activities.SleepManualEntryActivity;
import com.ralnoto.tracker.shared.deeplinking.DefaultDeeplinkingActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J57: a service link of the app's scheme opens the service connection screen and closes the resolver. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Test
    public void serviceLinkOpensServiceConnectionScreen() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("welloneapp://service?service=strava"));
        SchemeResolverActivity resolver = Robolectric.buildActivity(SchemeResolverActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(resolver).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ActivityWithArrowBack.class.getName(), next.getComponent().getClassName());
        assertEquals(43974, next.getIntExtra("ActivityWithArrowBack.INTENT_KEY", 0));
        assertTrue(resolver.isFinishing());
    }

    @Test
    public void serverErrorLinkShowsTheAuthErrorAndOpensNothing() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("welloneapp://service?error=server_error"));
        SchemeResolverActivity resolver = Robolectric.buildActivity(SchemeResolverActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(resolver).getNextStartedActivity());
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
            List<ResolveInfo> handlers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(link, 0);
            assertEquals(1, handlers.size());
            assertEquals(DefaultDeeplinkingActivity.class.getName(), handlers.get(0).activityInfo.name);
            Intent service = new Intent(Intent.ACTION_VIEW, Uri.parse("welloneapp://service?service=strava"));
            assertEquals(SchemeResolverActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(service, 0).get(0).activityInfo.name);

            DefaultDeeplinkingActivity resolver = Robolectric.buildActivity(DefaultDeeplinkingActivity.class, link).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(resolver).getNextStartedActivity();
            assertNotNull(next);
            assertEquals(SleepManualEntryActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(resolver.isFinishing());
        } finally {
            LocalBackend.stop();
        }
    }
}
