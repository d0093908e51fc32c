/*
 * Checks the sleep self-assessment against two open coach messages posted to the signed-in user's
 * message list on the local backend. The screen is opened with the sleep assessment category,
 * shows the first question and its options, and sends the tapped option when the user confirms.
 * The test then polls the backend until a completed message holds that response, expects the
 * second question to appear, and checks that finishing the screen sets an OK result.
 */
package jobs.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import backend.LocalBackend;
import jobs.ShownTexts;
import jobs.SignedIn;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.shared.features.assessment.AssessmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sleep self-assessment shows and takes the coach's assessment questions. */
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

    /**
     * The sleep self-assessment shows the coach's open assessment question with its options;
     * the chosen answer reaches the backend, completing the question, the next question follows and
     * closing it reports a loaded assessment.
     */
    @Test
    public void assessmentQuestionIsShownAndAnswered() {
        // The two messages differ in their lead, time, order and input key; the test expects the
        // first one to be shown first.
        SignedIn.call("POST", SignedIn.mePath() + "/messages", JsonParser.parseString("{\"kind\":\"message\","
                + "\"category\":\"assessment_sleep\",\"completed\":false,\"seen\":false,\"valid\":true,"
                + "\"lead\":\"How many hours do you sleep?\",\"time\":\"2026-12-15T08:00:00Z\",\"order\":1765785600000,"
                + "\"inputs\":[{\"key\":\"hours\",\"type\":\"select\",\"options\":["
                + "{\"text\":\"Less than six\",\"value\":\"short\"},{\"text\":\"Seven or more\",\"value\":\"long\"}]}]}")
                .getAsJsonObject());
        SignedIn.call("POST", SignedIn.mePath() + "/messages", JsonParser.parseString("{\"kind\":\"message\","
                + "\"category\":\"assessment_sleep\",\"completed\":false,\"seen\":false,\"valid\":true,"
                + "\"lead\":\"Do you wake up rested?\",\"time\":\"2026-12-15T08:01:00Z\",\"order\":1765785600001,"
                + "\"inputs\":[{\"key\":\"rested\",\"type\":\"select\",\"options\":["
                + "{\"text\":\"Mostly\",\"value\":\"yes\"},{\"text\":\"Rarely\",\"value\":\"no\"}]}]}").getAsJsonObject());
        // The category extra tells the screen which assessment's messages to take.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssessmentActivity.class)
                .putExtra("category", Category.ASSESSMENT_SLEEP);
        AssessmentActivity activity = Robolectric.buildActivity(AssessmentActivity.class, intent).setup().get();

        // A missing question fails with every text the screen currently shows, so a wrong or empty
        // screen can be told apart from a slow one.
        assertTrue("question not shown:\n" + ShownTexts.texts(activity), ShownTexts.awaitText(activity, "How many hours do you sleep?", 20)
                && ShownTexts.awaitText(activity, "Seven or more", 10));
        // Tapping an option only selects it; the answer is sent when "Done" is tapped.
        ShownTexts.findText(activity, "Seven or more").performClick();
        ShownTexts.findText(activity, "Done").performClick();

        String messages = SignedIn.mePath() + "/messages";
        // Each message's serialized JSON is searched for the response "long", the value of the
        // option "Seven or more", and the message must also be flagged completed; any message
        // matching both ends the wait.
        assertTrue("answer not received", SignedIn.waitFor(() -> {
            for (JsonElement e : SignedIn.call("GET", messages, null).getAsJsonArray("data")) {
                JsonObject m = e.getAsJsonObject();
                if (m.toString().contains("\"response\":\"long\"") && m.get("completed").getAsBoolean()) {
                    return true;
                }
            }
            return false;
        }, 10));
        // the answered question is completed: the next one follows
        assertTrue("next question not shown:\n" + ShownTexts.texts(activity), ShownTexts.awaitText(activity, "Do you wake up rested?", 20));
        // Closing the screen after an answered question must report RESULT_OK to its caller.
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
