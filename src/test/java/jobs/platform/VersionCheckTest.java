package jobs.platform;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import app.core.ResourceIds;

import backend.LocalBackend;

import com.google.gson.JsonObject;
import com.ralnoto.tracker.legacy.activities.StartActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ui.dialogs.RichTextFragment;

/** J60: a root resource that requires a newer Android version than the installed one stops start-up with the update dialog. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // The backend's root document (custom.required.android) asks for a version above the app's 1.0.
        Field d = LocalBackend.class.getDeclaredField("dispatcher");
        d.setAccessible(true);
        Object dispatcher = d.get(null);
        Field r = dispatcher.getClass().getDeclaredField("rootDoc");
        r.setAccessible(true);
        JsonObject root = (JsonObject) r.get(dispatcher);
        root.getAsJsonObject("custom").getAsJsonObject("required").addProperty("android", "99.0");
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    @Test
    public void higherRequiredVersionShowsTheUpdateDialog() throws Exception {
        // The user agreement was confirmed on an earlier start, so start-up goes straight to the version check.
        Context app = ApplicationProvider.getApplicationContext();
        app.getSharedPreferences("USER_AGREEMENT_SHARED_PREFS_KEY", Context.MODE_PRIVATE).edit()
                .putBoolean("USER_AGREEMENT_CONFIRMED_KEY", true).commit();
        String updateTitle = app.getString(ResourceIds.updateRequiredTitle);

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        boolean shown = false;
        for (int i = 0; i < 100 && !shown; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            for (Fragment f : start.getSupportFragmentManager().getFragments()) {
                if (f instanceof RichTextFragment && f.getArguments() != null) {
                    for (String key : f.getArguments().keySet()) {
                        shown |= updateTitle.equals(String.valueOf(f.getArguments().get(key)));
                    }
                }
            }
        }
        assertTrue(LocalBackend.requestCount() > 0);
        assertTrue("update dialog shown", shown);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull("start-up does not go on", shadowOf(start).getNextStartedActivity());
    }
}
