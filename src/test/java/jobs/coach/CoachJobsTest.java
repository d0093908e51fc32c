package jobs.coach;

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

    static boolean awaitText(Activity activity, String text, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            SignedIn.idle(5);
            if (findText(activity, text) != null) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return findText(activity, text) != null;
    }

    static TextView findText(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<TextView> views = new ArrayList<>();
        collect(root, views);
        for (TextView v : views) {
            if (v.getText() != null && v.getText().toString().contains(text)) {
                return v;
            }
        }
        return null;
    }

    static String texts(Activity activity) {
        List<TextView> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        StringBuilder sb = new StringBuilder();
        for (TextView v : views) {
            sb.append(v.getClass().getSimpleName()).append(": ").append(v.getText()).append('\n');
        }
        return sb.toString();
    }

    private static void collect(View view, List<TextView> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
