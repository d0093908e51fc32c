package jobs.content;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.WindowManager;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import app.core.TrackerApplication;
import backend.LocalBackend;

import com.galbevex.welloneapp.R;
import com.ralnoto.tracker.legacy.activities.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import profile.SettingsFragment;

/** J48: switching "keep screen on" in the app settings stores the setting and keeps the window on. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    @Before
    public void setUp() {
        LocalBackend.start(8080);
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    @Test
    public void keepScreenOnSwitchIsStoredAndApplied() {
        SignIn.seedAccount();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        SettingsFragment settings = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingsFragment) {
                settings = (SettingsFragment) f;
            }
        }
        assertNotNull(settings);
        assertFalse(TrackerApplication.getInstance2().getSettings().getKeepDisplayOn());

        CompoundButton keepOn = settings.getView().findViewById(R.id.keep_screen_on_switch);
        keepOn.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(TrackerApplication.getInstance2().getSettings().getKeepDisplayOn());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }
}
