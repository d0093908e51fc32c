package jobs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import backend.LocalBackend;
import com.fenveria.financial_wellbeing.R;
import com.fenveria.financial_wellbeing.questions.ui.ObveVelQuestionsActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J16: the financial wellbeing questionnaire sends the user's answers to the financial scores collection. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FinancialWellbeingTest {

    @Before
    public void setUp() {
        LocalBackend.start(8080);
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    @Test
    public void answeringAQuestionAndSavingPostsTheAnswers() throws Exception {
        HomeSession session = HomeSession.signIn(new JsonObject());
        ObveVelQuestionsActivity activity =
                Robolectric.buildActivity(ObveVelQuestionsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.contentList);
        HomeSession.waitFor(() -> !views(list, SeekBar.class).isEmpty(), 5);

        List<SeekBar> sliders = views(list, SeekBar.class);
        assertEquals(5, sliders.size());
        SeekBar first = sliders.get(0);
        first.setProgress(first.getMax() / 2 + 1);
        shadowOf(first).getOnSeekBarChangeListener().onStopTrackingTouch(first);
        HomeSession.waitFor(() -> saveButton(list) != null && saveButton(list).isEnabled(), 3);

        Button save = saveButton(list);
        assertNotNull(save);
        assertTrue(save.isEnabled());
        save.performClick();

        JsonArray[] stored = new JsonArray[1];
        HomeSession.waitFor(() -> {
            try {
                stored[0] = session.call("GET", session.userPath + "/financialscores", null).getAsJsonArray("data");
            } catch (Exception e) {
                stored[0] = null;
            }
            return stored[0] != null && stored[0].size() > 0;
        }, 5);
        assertNotNull(stored[0]);
        assertEquals(1, stored[0].size());
        JsonObject answers = stored[0].get(0).getAsJsonObject();
        assertTrue(answers.has("time"));
        assertTrue(answers.toString(), answers.has("q1"));
        assertTrue(answers.toString(), !answers.has("q2"));
    }

    private static Button saveButton(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (Button b : views(list, Button.class)) {
            if (b.getId() == R.id.save_button) {
                return b;
            }
        }
        return null;
    }

    static <T extends View> List<T> views(View root, Class<T> type) {
        if (root instanceof RecyclerView) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 4000);
        }
        List<T> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), type, out);
            }
        }
    }
}
