package jobs.home;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import backend.LocalBackend;
import com.fenveria.me.ui.MeSectionsActivity;
import com.google.gson.JsonObject;
import com.ralnoto.tracker.shared.features.hsDetails.ui.HsDetailsActivity;
import com.ralnoto.tracker.shared.features.revelation.ui.HsRevelationActivity;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HealthScoreScreensTest {

    @Before
    public void setUp() {
        LocalBackend.start(8080);
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    @Test
    public void meScreen() {
        HomeSession.signIn(new JsonObject());
        probe(Robolectric.buildActivity(MeSectionsActivity.class).setup().get());
    }

    @Test
    public void details() throws Exception {
        postScore(HomeSession.signIn(new JsonObject()));
        probe(Robolectric.buildActivity(HsDetailsActivity.class).setup().get());
    }

    @Test
    public void revelation() throws Exception {
        postScore(HomeSession.signIn(new JsonObject()));
        probe(Robolectric.buildActivity(HsRevelationActivity.class).setup().get());
    }

    private static void postScore(HomeSession s) throws Exception {
        JsonObject hs = new JsonObject();
        hs.addProperty("date", java.time.LocalDate.now().toString());
        hs.addProperty("score", 742.4);
        JsonObject sub = new JsonObject();
        sub.addProperty("movement", 61);
        sub.addProperty("sleep", 83);
        hs.add("subscores", sub);
        System.out.println("POSTED " + s.call("POST", s.userPath + "/healthscores", hs));
    }

    private static void probe(Activity a) {
        HomeSession.waitFor(() -> false, 4);
        StringBuilder sb = new StringBuilder();
        dump(a.getWindow().getDecorView(), sb, "");
        System.out.println("PROBE " + a.getClass().getSimpleName() + " requests=" + LocalBackend.requestCount() + "\n" + sb);
        assertTrue(sb.toString(), false);
    }

    private static void dump(View v, StringBuilder sb, String ind) {
        sb.append(ind).append(v.getClass().getSimpleName());
        try { if (v.getId() != View.NO_ID) sb.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (Exception e) { }
        if (v instanceof android.widget.TextView) sb.append(" '").append(((android.widget.TextView) v).getText()).append("'");
        if (v instanceof RecyclerView) sb.append(" items=").append(((RecyclerView) v).getAdapter() == null ? -1 : ((RecyclerView) v).getAdapter().getItemCount());
        sb.append('\n');
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), sb, ind + " ");
        }
    }
}
