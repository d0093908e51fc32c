package jobs.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import backend.LocalBackend;

import com.galbevex.welloneapp.R;
import com.ralnoto.tracker.legacy.activities.StartActivity;
import com.ralnoto.tracker.legacy.features.greeting.GreetingActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J07: finishing the greeting questionnaire uploads the lifestyle answers to the user's collection. */
@RunWith(RobolectricTestRunner.class)
public class GreetingJobTest {

    @Before
    public void startBackend() throws InterruptedException {
        TestBackend.start();
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void lastPageUploadsTheLifestyle() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class, new Intent()).setup().get();
        assertNotNull(AuthSignIn.signIn(start, LocalBackend.SEED_EMAIL, LocalBackend.SEED_PASSWORD));

        GreetingActivity greeting = Robolectric.buildActivity(GreetingActivity.class, new Intent()).setup().get();
        ViewPager pager = greeting.findViewById(R.id.greeting_vp);
        pager.setCurrentItem(6, false);
        shadowOf(Looper.getMainLooper()).idle();
        greeting.findViewById(R.id.greeting_next_btn).performClick();

        int stored = 0;
        long end = System.currentTimeMillis() + 10_000;
        while (stored == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            stored = BackendRead.userCollection("lifestyles").getAsJsonArray("data").size();
        }
        assertEquals(1, stored);
    }
}
