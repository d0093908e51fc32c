package jobs.content;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.LocalBackend;

import com.google.gson.JsonObject;
import com.ralnoto.tracker.shared.features.programs.programsList.ui.ProgramsListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J45: an upcoming program of the catalog is listed in the programs list. */
@RunWith(RobolectricTestRunner.class)
public class ProgramsListTest {

    @Before
    public void setUp() {
        LocalBackend.start(8080);
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    @Test
    public void upcomingCatalogProgramIsListed() throws Exception {
        SignIn.seedAccount();
        JsonObject program = new JsonObject();
        program.addProperty("name", "Sleep Better Week");
        program.addProperty("type", "event");
        program.addProperty("status", "ready");
        program.addProperty("deleted", false);
        program.addProperty("startTime", "2030-01-10T08:00:00.000Z");
        program.addProperty("endTime", "2030-01-17T08:00:00.000Z");
        Seed.post("/2/catalog/catprograms", program);

        ProgramsListActivity activity = Robolectric.buildActivity(ProgramsListActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        boolean listed = SignIn.waitFor(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return hasText(root, "Sleep Better Week");
        }, 10);
        assertTrue("program listed", listed);
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
