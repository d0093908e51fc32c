package jobs.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import backend.LocalBackend;
import jobs.SignedIn;

import coach2.CoachMessagesFragment;

import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.shared.features.assessment.AssessmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J41: the sleep self-assessment loads the user's coach messages, and closing it reports a loaded assessment. */
@RunWith(RobolectricTestRunner.class)
public class AssessmentTest {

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
    public void loadedAssessmentClosesWithOk() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssessmentActivity.class)
                .putExtra("category", Category.ASSESSMENT_SLEEP);
        AssessmentActivity activity = Robolectric.buildActivity(AssessmentActivity.class, intent).setup().get();

        SignedIn.waitFor(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof CoachMessagesFragment && ((CoachMessagesFragment) f).isLoaded()), 8);
        activity.finish();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
