package jobs.coach;

import static jobs.ShownTexts.awaitText;
import static jobs.ShownTexts.findText;
import static jobs.ShownTexts.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.LocalBackend;
import jobs.SignedIn;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnoto.tracker.legacy.activities.coach.CoachChatActivity;
import com.ralnoto.tracker.legacy.activities.coach.CoachSettings;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J39: coach chat, coach settings. */
@RunWith(RobolectricTestRunner.class)
public class CoachJobsTest {

    @Before
    public void setUp() {
        SignedIn.startBackend();
        SignedIn.signIn();
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    /** J39: the coach's open question is shown in the chat; answering it sends the answer to the backend. */
    @Test
    public void coachQuestionIsShownAndAnswered() {
        SignedIn.call("POST", SignedIn.mePath() + "/messages", JsonParser.parseString("{\"kind\":\"message\","
                + "\"category\":\"sleep\",\"completed\":false,\"seen\":false,\"valid\":true,"
                + "\"lead\":\"How did you sleep?\",\"body\":\"Tell me about last night.\",\"time\":\"2026-12-15T08:00:00Z\",\"order\":1765785600000,"
                + "\"inputs\":[{\"key\":\"quality\",\"type\":\"select\",\"text\":\"Rate your night\",\"options\":["
                + "{\"text\":\"Well\",\"value\":\"good\"},{\"text\":\"Badly\",\"value\":\"bad\"}]}]}").getAsJsonObject());

        Activity activity = Robolectric.buildActivity(CoachChatActivity.class).setup().get();
        assertTrue("question not shown:\n" + texts(activity), awaitText(activity, "How did you sleep?", 20));
        assertTrue("options not shown:\n" + texts(activity), awaitText(activity, "Badly", 10));
        findText(activity, "Badly").performClick();
        findText(activity, "Done").performClick();

        String messages = SignedIn.mePath() + "/messages";
        assertTrue("answer not received", SignedIn.waitFor(() -> {
            for (JsonElement e : SignedIn.call("GET", messages, null).getAsJsonArray("data")) {
                JsonObject m = e.getAsJsonObject();
                if (m.toString().contains("\"response\":\"bad\"")) {
                    return true;
                }
            }
            return false;
        }, 10));
    }

    /** J39: the coach settings list the coach's categories; a category opens the coach chat of that category. */
    @Test
    public void coachSettingsOpenACategoryChat() {
        Activity settings = Robolectric.buildActivity(CoachSettings.class).setup().get();
        assertTrue("settings rows not shown:\n" + texts(settings), SignedIn.waitFor(() -> findText(settings, "Coach sleep") != null, 10));
        View row = findText(settings, "Coach sleep");
        while (row != null && !row.hasOnClickListeners()) {
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        assertTrue("sleep row not clickable", row != null);
        row.performClick();
        Intent chat = shadowOf(settings).getNextStartedActivity();
        assertEquals(CoachChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("sleep", chat.getStringExtra("category_type_key"));
    }
}
