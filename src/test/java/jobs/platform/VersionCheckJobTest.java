/*
 * The root resource's "custom" field is set to require a higher Android version than the app's,
 * and then the start screen runs without a sign-in. The start first shows an agreement alert; only
 * after its positive button is clicked does the test wait for a RichTextFragment carrying the
 * update-required title. It then lets queued work run again and checks that no further activity
 * was started, which shows the start stopped at the dialog.
 */
package jobs.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import backend.LocalBackend;

import com.galbevex.welloneapp.R;
import com.google.gson.JsonParser;
import com.ralnoto.tracker.legacy.activities.StartActivity;

import jobs.SignedIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import ui.dialogs.RichTextFragment;

/** A root resource that requires a newer Android version than the app's stops the start with the update dialog. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckJobTest {

    @Before
    public void startBackend() {
        // No sign-in here, unlike the other job tests: the start screen runs from its very first
        // step.
        SignedIn.startBackend();
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void olderAppShowsTheUpdateDialog() {
        // The platform now requires Android app 99.0 (the app is 1.0).
        LocalBackend.setRootField("custom",
                JsonParser.parseString("{\"required\":{\"android\":\"99.0\",\"iPhone\":\"1.0\"}}"));
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Lets queued work run so the agreement alert exists before it is looked up.
        SignedIn.idle(1);
        // The latest alert at this point is taken to be the agreement; clicking its positive
        // button lets the start go on to the version check.
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(agreement);
        agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue("the update dialog should show", SignedIn.waitFor(() -> updateDialog(start) != null, 15));
        RichTextFragment dialog = updateDialog(start);
        // The dialog's title is read from its arguments under "bundle_key_title", not from its
        // views.
        assertEquals(start.getString(R.string.updateRequiredTitle), dialog.getArguments().getString("bundle_key_title"));
        // Idling first gives a late launch the chance to happen, so the null check below would
        // catch it.
        SignedIn.idle(2);
        assertNull("the start goes no further", Shadows.shadowOf(start).getNextStartedActivity());
    }

    /**
     * Returns the first RichTextFragment attached to the start's fragment manager, or null while
     * there is none, which waitFor treats as not yet shown.
     */
    private static RichTextFragment updateDialog(StartActivity start) {
        for (Fragment fragment : start.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RichTextFragment) {
                return (RichTextFragment) fragment;
            }
        }
        return null;
    }
}
