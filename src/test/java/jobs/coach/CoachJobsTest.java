/*
 * Drives the coach screens against the local backend with a signed-in user and checks both what
 * the screens show and what reaches the backend. The chat test seeds coach messages through the
 * backend, opens the chat and answers each question through answer, then polls the backend until
 * every answer is stored and no message is left open. The settings test seeds message interests,
 * reloads the user's profile so the app holds them, then opens a category chat, the info dialog
 * and saves, polling the backend for the saved interests. setUp starts the backend and signs in
 * before each test, and tearDown stops it.
 */
package jobs.coach;

import static jobs.ShownTexts.awaitText;
import static jobs.ShownTexts.findText;
import static jobs.ShownTexts.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import backend.LocalBackend;
import jobs.ShownTexts;
import jobs.SignedIn;

import com.galbevex.welloneapp.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnoto.tracker.legacy.activities.coach.CoachChatActivity;
import com.ralnoto.tracker.legacy.activities.coach.CoachSettings;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Coach chat, coach settings. */
@RunWith(RobolectricTestRunner.class)
public class CoachJobsTest {

    @Before
    public void setUp() {
        // The backend must run before the sign-in, which calls it.
        SignedIn.startBackend();
        SignedIn.signIn();
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    /**
     * The coach's messages come in turn: a plain message, then two questions; each question opens
     * with no choice, each answer reaches the backend with the message completed, and the next question follows.
     */
    @Test
    public void coachMessagesAreAnsweredInTurn() {
        // Messages live under the signed-in user's own path, so the chat sees only these three.
        String messages = SignedIn.mePath() + "/messages";
        SignedIn.call("POST", messages, message("Good morning, let us talk about sleep.", null, 1));
        // The option arguments come in (text, value) pairs: the screen shows "Badly" and the
        // backend stores "bad".
        SignedIn.call("POST", messages, message("How did you sleep?", "quality", 2, "Well", "good", "Badly", "bad"));
        SignedIn.call("POST", messages, message("Did you nap today?", "nap", 3, "A short nap", "short", "No nap", "none"));

        Activity activity = Robolectric.buildActivity(CoachChatActivity.class).setup().get();
        // The plain message has no options, so the first question is only reached once the chat
        // has loaded.
        assertTrue("plain message not shown:\n" + texts(activity), awaitText(activity, "Good morning", 20));
        // The answers go in the posted order; the nap option can only show once the sleep question
        // is done.
        answer(activity, "Badly");
        answer(activity, "A short nap");

        // The whole message list is read back as one string, so the check holds only when both
        // values are stored and no message at all, the plain one included, is still marked
        // "completed":false.
        assertTrue("answers not completed: " + SignedIn.call("GET", messages, null), SignedIn.waitFor(() -> {
            String all = SignedIn.call("GET", messages, null).toString();
            return all.contains("\"response\":\"bad\"") && all.contains("\"response\":\"short\"")
                    && !all.contains("\"completed\":false");
        }, 10));
    }

    /** Waits for the open question's option, checks the question opens with no choice and Done disabled, chooses it and taps Done. */
    private static void answer(Activity activity, String option) {
        // The option's text showing is the sign that its question is the open one.
        assertTrue("option " + option + " not shown:\n" + texts(activity), awaitText(activity, option, 20));
        List<TextView> shown = new ArrayList<>();
        // A question counts as opening answered if any collected view is a checked CompoundButton
        // or an enabled Done.
        ShownTexts.collect(activity.getWindow().getDecorView(), shown);
        for (TextView view : shown) {
            assertFalse("question opens answered:\n" + texts(activity), view instanceof CompoundButton && ((CompoundButton) view).isChecked()
                    || view.getText().toString().equals("Done") && view.isEnabled());
        }
        // Choosing an option should enable Done, so the views are collected again after the click
        // rather than reused.
        findText(activity, option).performClick();
        shown.clear();
        ShownTexts.collect(activity.getWindow().getDecorView(), shown);
        for (TextView view : shown) {
            // Only the first enabled Done is tapped, and the method returns right after it.
            if (view.getText().toString().equals("Done") && view.isEnabled()) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no Done to tap:\n" + texts(activity));
    }

    /** An open coach message of the sleep category; with a key, a question choosing from (text, value) options. */
    private static JsonObject message(String lead, String key, int order, String... options) {
        // The minute of time is "0" plus order, so order must stay from 0 to 9 to keep two digits.
        JsonObject m = JsonParser.parseString("{\"kind\":\"message\",\"category\":\"sleep\",\"completed\":false,"
                + "\"seen\":false,\"valid\":true,\"time\":\"2026-12-15T08:0" + order + ":00Z\"}").getAsJsonObject();
        m.addProperty("lead", lead);
        // Adding order to a fixed base gives each message a distinct order value that rises with
        // its place in the chat.
        m.addProperty("order", 1765785600000L + order);
        if (key != null) {
            StringBuilder input = new StringBuilder("{\"key\":\"" + key + "\",\"type\":\"select\",\"options\":[");
            // Options are read two at a time, so an odd count fails on options[i + 1]. For example
            // ("Well", "good", "Badly", "bad") builds
            // {"text":"Well","value":"good"},{"text":"Badly","value":"bad"}. Texts are joined
            // without escaping, so they must not hold quotes.
            for (int i = 0; i < options.length; i += 2) {
                input.append(i == 0 ? "" : ",").append("{\"text\":\"").append(options[i]).append("\",\"value\":\"").append(options[i + 1]).append("\"}");
            }
            // The added "]}]" closes the options array, the input object and the inputs array that
            // the builder left open.
            m.add("inputs", JsonParser.parseString("[" + input + "]}]"));
        }
        return m;
    }

    /**
     * The coach settings list the coach's categories (a category opens its chat), offer the coach
     * info (a dialog asking to sync the coach's messages) and save the user's message interests.
     */
    @Test
    public void coachSettingsOpenACategoryChatShowInfoAndSave() {
        String me = SignedIn.mePath();
        SignedIn.call("POST", me, JsonParser.parseString("{\"messageInterests\":{\"sleep\":0.5,\"social\":-0.5}}").getAsJsonObject());
        // the user's profile, as the app holds it since the sign-in, carries these interests
        app.network3.ApiClient.getInstance().clearCaches();
        // blockingFirst waits for the refreshed profile, so the settings screen built next reads
        // the seeded interests.
        HealthDataService2.getInstance().fetchCurrentUserRefreshed().blockingFirst();
        CoachSettings settings = Robolectric.buildActivity(CoachSettings.class).setup().get();
        assertTrue("settings rows not shown:\n" + texts(settings), SignedIn.waitFor(() -> findText(settings, "Coach sleep") != null, 10));
        clickRow(findText(settings, "Coach sleep"));
        // A category row starts the chat and passes the category in the category_type_key extra.
        Intent chat = shadowOf(settings).getNextStartedActivity();
        assertEquals(CoachChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("sleep", chat.getStringExtra("category_type_key"));

        clickRow(findText(settings, "Coach info"));
        SignedIn.idle(1);
        // The info dialog is looked up by its fragment tag; if it is not there, the assertion
        // below fails.
        DialogFragment info = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("RichTextFragment");
        Dialog dialog = info == null ? null : info.getDialog();
        assertTrue("coach info not shown", dialog != null && dialog.isShowing());
        TextView title = dialog.findViewById(R.id.dialog_title);
        assertEquals("Coach messages sync title", title.getText().toString());
        // The yes button starts the sync, and the dialog is expected to close on its own once that
        // is done.
        dialog.findViewById(R.id.button_yes).performClick();
        assertTrue("coach info not closed after the sync", SignedIn.waitFor(() -> !dialog.isShowing(), 10));

        shadowOf(settings).clickMenuItem(R.id.action_save);
        assertTrue("settings not saved: " + SignedIn.call("GET", me, null), SignedIn.waitFor(() -> {
            JsonObject interests = SignedIn.call("GET", me, null).getAsJsonObject("messageInterests");
            // The two seeded interests must come back unchanged, and nutrition, never seeded, must
            // be saved as 0.
            return interests != null && interests.get("sleep").getAsDouble() == 0.5 && interests.get("social").getAsDouble() == -0.5
                    && interests.get("nutrition").getAsDouble() == 0;
        }, 10));
        assertTrue("saved not told", SignedIn.waitFor(() -> "Coach settings saved".equals(ShadowToast.getTextOfLatestToast()), 5));
    }

    /** Clicks the list row that holds the view. */
    private static void clickRow(View view) {
        View row = view;
        // The text view is not the one that handles the click, so the walk climbs the parents to
        // the first with a listener. It stops at a parent that is not a View, which the assertion
        // then reports.
        while (row != null && !row.hasOnClickListeners()) {
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        assertTrue("row not clickable", row != null);
        row.performClick();
    }
}
