package jobs.challenges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.LocalBackend;
import jobs.SignedIn;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesActivity;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesDetailsActivity;


import java.time.Instant;
import java.time.temporal.ChronoUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J35: challenges from the backend are listed in the tabs, one opens in its details, joining reaches the backend. */
@RunWith(RobolectricTestRunner.class)
public class ChallengesJobTest {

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
    public void listedChallengeOpensAndJoinReachesTheBackend() {
        JsonObject challenge = new JsonObject();
        challenge.addProperty("id", "spring-step-duel");
        challenge.addProperty("kind", "challenge");
        challenge.addProperty("name", "Spring step duel");
        challenge.addProperty("description", "Walk more than your colleagues");
        challenge.addProperty("hasTeams", false);
        challenge.addProperty("valid", true);
        challenge.addProperty("startTime", Instant.now().minus(1, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS).toString());
        challenge.addProperty("endTime", Instant.now().plus(20, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS).toString());
        challenge.addProperty("participantCount", 0);
        String id = SignedIn.call("POST", "/2/challenges", challenge).get("id").getAsString();

        Activity list = Robolectric.buildActivity(SocialChallengesActivity.class).setup().get();
        assertTrue("challenge listed in the tabs", SignedIn.waitFor(
                () -> findText(list.getWindow().getDecorView(), "Spring step duel") != null, 15)
                || fail("shown: " + texts(list.getWindow().getDecorView())));
        TextView row = findText(list.getWindow().getDecorView(), "Spring step duel");

        View item = row;
        while (!item.hasOnClickListeners() && item.getParent() instanceof View) {
            item = (View) item.getParent();
        }
        item.performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertNotNull("details opened", details);
        assertEquals(SocialChallengesDetailsActivity.class.getName(), details.getComponent().getClassName());

        Activity detailsActivity = Robolectric.buildActivity(SocialChallengesDetailsActivity.class, details).setup().get();
        assertTrue("details show the challenge", SignedIn.waitFor(
                () -> findText(detailsActivity.getWindow().getDecorView(), "Walk more than your colleagues") != null, 15)
                || fail("details: " + texts(detailsActivity.getWindow().getDecorView())));
        View join = detailsActivity.findViewById(com.galbevex.welloneapp.R.id.join_button);
        assertNotNull(join);
        assertTrue("join offered", SignedIn.waitFor(join::isShown, 10));
        join.performClick();
        // The app asks to accept the challenge disclaimer first.
        assertTrue("disclaimer shown", SignedIn.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.button1) != null
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).isShown(), 10));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();

        String me = SignedIn.mePath();
        String userId = me.substring(me.lastIndexOf('/') + 1);
        assertTrue("participation stored", SignedIn.waitFor(() -> {
            JsonArray participants = SignedIn.call("GET", "/2/challenges/" + id + "/challengeparticipants", null)
                    .getAsJsonArray("data");
            for (JsonElement p : participants) {
                JsonObject subject = p.getAsJsonObject().getAsJsonObject("subject");
                if (subject != null && userId.equals(subject.get("id").getAsString())) {
                    return true;
                }
            }
            return false;
        }, 15) || fail("toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " "
                + texts(detailsActivity.getWindow().getDecorView())));
    }

    static boolean fail(String message) {
        throw new AssertionError(message);
    }

    /** The texts on screen (for failure messages). */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            sb.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof androidx.recyclerview.widget.RecyclerView) {
            androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) view;
            sb.append("{list items=").append(list.getAdapter() == null ? -1 : list.getAdapter().getItemCount())
                    .append(" rows=").append(list.getChildCount()).append(" h=").append(list.getHeight())
                    .append(" shown=").append(list.isShown()).append('}');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(texts(group.getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The shown TextView whose text contains the given text, or null. */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
