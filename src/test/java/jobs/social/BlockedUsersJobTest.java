/*
 * Both tests seed a user named Anna through Screens.addAnna and check the result on the backend by
 * reading it back through SignedIn.call, waiting with Screens.await. The first test sets Anna as
 * the only blocked subject, opens the blocked users list and clicks the button in her row, then
 * waits until the user's blocked array is empty. The second posts a run by Anna to the user, opens
 * the social feed and uses the post's menu twice: first to report the post, checked in the user's
 * complaints, then to block Anna after a confirmation, checked in the user's blocked list.
 */
package jobs.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.resources.IdRes;
import backend.LocalBackend;
import jobs.SignedIn;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralnoto.tracker.shared.features.complaint.ui.blockedUsersList.BlockedUsersListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The blocked users list shows whom the user blocked, and unblocking reaches the backend; a
 * friend's post in the feed is reported and its author blocked from the post's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockedUsersJobTest {

    @Before
    public void setUp() {
        Screens.traceUncaught();
        SignedIn.startBackend();
        SignedIn.signIn();
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    @Test
    public void blockedUserIsListedAndUnblocked() {
        String annaId = Screens.addAnna();
        JsonObject blocked = new JsonObject();
        JsonArray list = new JsonArray();
        list.add(Screens.subject(annaId, "user"));
        blocked.add("blocked", list);
        String me = SignedIn.mePath();
        // A PATCH of the user with one blocked subject sets up the list before the screen opens.
        SignedIn.call("PATCH", me, blocked);

        Activity activity = Robolectric.buildActivity(BlockedUsersListActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        Screens.await("blocked user listed", root, () -> Screens.findText(root, "Anna") != null, 10);

        // Climbs from Anna's text view up to the first ancestor that holds a user button, so the
        // click goes to her row's button.
        View row = (View) Screens.findText(root, "Anna").getParent();
        while (row.findViewById(IdRes.user_button_tv) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(IdRes.user_button_tv).performClick();

        Screens.await("unblock reached the backend", root, () -> {
            JsonObject user = SignedIn.call("GET", me, null);
            // The has check keeps a user without a "blocked" field from counting as unblocked.
            return user.has("blocked") && user.getAsJsonArray("blocked").size() == 0;
        }, 10);
    }

    @Test
    public void postIsReportedAndAuthorBlockedFromItsMenu() {
        String annaId = Screens.addAnna();
        String me = SignedIn.mePath();
        // The run is posted under the user's posts with Anna's user path, so it reaches the feed
        // as her post.
        SignedIn.call("POST", me + "/posts", SocialFeedJobTest.runPost("/2/users/" + annaId));
        android.app.Activity activity = Robolectric.buildActivity(com.ralnoto.tracker.legacy.activities.SocialActivity.class,
                com.ralnoto.tracker.legacy.activities.SocialActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication()))
                .setup().get();
        View root = activity.getWindow().getDecorView();
        Screens.await("friend's post in the feed", root, () -> {
            // Lists are scrolled on each try so the post's view is laid out and its click area can
            // be found.
            Screens.scrollLists(root);
            return root.findViewById(app.core.ResourceIds2.click_area) != null && root.findViewById(app.core.ResourceIds2.click_area).isShown();
        }, 15);

        root.findViewById(app.core.ResourceIds2.click_area).performClick();
        SignedIn.idle(1);
        String reportLabel = activity.getString(app.resources.ResourceIdsPrimary.complaint_report_object_title);
        // The report label is a template; its "%(object_type)s" placeholder is filled with the
        // object name so the text matches the menu entry.
        clickMenuEntry(reportLabel.replace("%(object_type)s", activity.getString(app.resources.ResourceIdsPrimary.complaint_object_move)));
        // Done once the user's complaints mention "run-" plus Anna's id.
        Screens.await("complaint reached the backend", root, () -> SignedIn.call("GET", me + "/complaints", null)
                .toString().contains("run-" + annaId), 10);
        // The report dialog is dismissed so that, after the menu opens again, the latest dialog is
        // the new menu sheet.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        SignedIn.idle(1);

        root.findViewById(app.core.ResourceIds2.click_area).performClick();
        SignedIn.idle(1);
        clickMenuEntry(activity.getString(app.resources.ResourceIdsPrimary.block_report_object_title));
        // Blocking takes a second step: the confirmation sheet's block button.
        clickMenuEntry(activity.getString(app.resources.ResourceIdsPrimary.confirmation_sheet_block_button_title));
        // Matches on Gson's compact JSON of the user, so it holds only while Anna's id is the
        // first field of the first blocked entry.
        Screens.await("block reached the backend", root, () -> SignedIn.call("GET", me, null).toString()
                .contains("\"blocked\":[{\"id\":\"" + annaId + "\""), 10);
    }

    /** Clicks the entry of the open menu sheet whose text starts with the given text. */
    private static void clickMenuEntry(String text) {
        // The open menu is taken to be the latest dialog, so each call only finds entries of the
        // sheet opened last.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("menu open", dialog);
        TextView entry = Screens.findText(dialog.getWindow().getDecorView(), text);
        assertNotNull("menu entry " + text + " in " + Screens.texts(dialog.getWindow().getDecorView()), entry);
        entry.performClick();
        // Lets queued work run after the click, so a sheet or request it starts exists before the
        // next step.
        SignedIn.idle(1);
    }
}
