package jobs.goals;

import static org.junit.Assert.assertTrue;

import backend.LocalBackend;

import com.norvolio.goalsList.ui.GoalsListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J37: the goals list loads the goals from the backend. */
@RunWith(RobolectricTestRunner.class)
public class GoalsListTest {

    @Before
    public void setUp() {
        LocalBackend.start(8080);
        SignIn.seededAccount();
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    @Test
    public void goalsListAsksTheBackendForGoals() {
        int before = LocalBackend.requestCount();
        Robolectric.buildActivity(GoalsListActivity.class).setup();
        assertTrue("no goals request", SignIn.waitFor(() -> LocalBackend.requestCount() > before, 5_000));
    }
}
