package jobs.content;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import backend.LocalBackend;

import com.ralnoto.tracker.legacy.activities.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J09: after re-authentication in the settings, the account is deleted on the backend. */
@RunWith(RobolectricTestRunner.class)
public class AccountDeleteTest {

    @Before
    public void setUp() {
        LocalBackend.start(8080);
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    @Test
    public void reauthenticatedDeleteRemovesTheUserOnTheBackend() throws Exception {
        SignIn.seedAccount();
        assertTrue(Seed.seedAccountExists());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // What ReauthenticateDialog calls once the password is confirmed.
        settings.onUpdated();

        SignIn.waitFor(() -> {
            try {
                return !Seed.seedAccountExists();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 8);
        assertFalse("user deleted on the backend", Seed.seedAccountExists());
    }
}
