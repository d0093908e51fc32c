package jobs.body;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.LocalBackend;
import jobs.SignedIn;

import com.ralnoto.tracker.legacy.activities.FeelingsActivity;
import com.ralnoto.tracker.legacy.activities.LifestyleActivitiesActivity;
import com.ralnoto.tracker.legacy.activities.LifestyleActivity;
import com.ralnoto.tracker.legacy.activities.NutritionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Temporary: what the J26/J27 screens show. */
@RunWith(RobolectricTestRunner.class)
public class ProbeTest {

    @Before
    public void setUp() {
        SignedIn.startBackend();
        SignedIn.signIn();
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    private static void dump(String name, Class<? extends Activity> type) {
        try {
            Activity a = Robolectric.buildActivity(type).setup().get();
            SignedIn.waitFor(() -> false, 5);
            StringBuilder out = new StringBuilder();
            dumpView(a.getWindow().getDecorView(), 0, out);
            System.out.println("PROBE " + name + " finishing=" + a.isFinishing() + "\n" + out);
        } catch (Throwable t) {
            System.out.println("PROBE " + name + " CRASH");
            t.printStackTrace(System.out);
        }
    }

    private static void dumpView(View v, int depth, StringBuilder out) {
        String id = "";
        try {
            id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        } catch (Exception e) {
            id = "?";
        }
        out.append("  ".repeat(depth)).append(v.getClass().getSimpleName()).append(' ').append(id)
                .append(v.getVisibility() == View.VISIBLE ? "" : " (hidden)");
        if (v instanceof TextView) {
            out.append(" '").append(((TextView) v).getText()).append("'");
        }
        out.append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dumpView(((ViewGroup) v).getChildAt(i), depth + 1, out);
            }
        }
    }

    @Test
    public void probe() {
        dump("nutrition", NutritionActivity.class);
        dump("feelings", FeelingsActivity.class);
        dump("lifestyle", LifestyleActivity.class);
        dump("trends", LifestyleActivitiesActivity.class);
    }
}
