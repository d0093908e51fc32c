package jobs.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioButton;

import androidx.viewpager.widget.ViewPager;

import backend.LocalBackend;

import com.galbevex.welloneapp.R;
import com.google.gson.JsonArray;
import com.ralnoto.tracker.legacy.features.greeting.GreetingActivity;

import jobs.SignedIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J07: the exercise level chosen in the greeting questionnaire reaches the user's lifestyles. */
@RunWith(RobolectricTestRunner.class)
public class GreetingJobTest {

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
    public void chosenExerciseLevelIsUploaded() {
        GreetingActivity greeting = Robolectric.buildActivity(GreetingActivity.class,
                GreetingActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        ViewPager pager = greeting.findViewById(R.id.greeting_vp);

        // The exercise page: pick a level, then "save" moves on.
        pager.setCurrentItem(3, false);
        SignedIn.idle(1);
        ((RadioButton) greeting.findViewById(R.id.exercise_level_2)).setChecked(true);
        greeting.findViewById(R.id.greeting_next_btn).performClick();
        SignedIn.idle(1);

        // The last page: "connect" sends the answers.
        pager.setCurrentItem(6, false);
        SignedIn.idle(1);
        greeting.findViewById(R.id.greeting_next_btn).performClick();

        String lifestyles = SignedIn.mePath() + "/lifestyles";
        assertTrue("a lifestyle should reach the backend",
                SignedIn.waitFor(() -> SignedIn.call("GET", lifestyles, null).getAsJsonArray("data").size() > 0, 15));
        JsonArray data = SignedIn.call("GET", lifestyles, null).getAsJsonArray("data");
        assertEquals(2, data.get(0).getAsJsonObject().get("exerciseLevel").getAsInt());
    }
}
