package jobs.home;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import backend.LocalBackend;
import jobs.SignedIn;

import com.fenveria.me.ui.MeSectionsActivity;
import com.google.gson.JsonObject;
import com.ralnoto.tracker.legacy.activities.MeOverviewActivity;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.shared.features.hsDetails.ui.HsDetailsActivity;
import com.ralnoto.tracker.shared.features.revelation.ui.HsRevelationActivity;
import com.ralnoto.tracker.shared.features.sections.hsComparison.ui.subscoreComparison.SubscoreComparisonActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Temporary probe: what each home screen shows (removed once the job tests stand). */
@RunWith(RobolectricTestRunner.class)
public class HomeProbeTest {

    @Before
    public void setUp() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        SignedIn.startBackend();
        SignedIn.signIn();
        JsonObject hs = new JsonObject();
        hs.addProperty("date", java.time.LocalDate.now().toString());
        hs.addProperty("score", 742.4);
        JsonObject comp = new JsonObject();
        comp.addProperty("lifestyle", 610);
        comp.addProperty("body", 720);
        comp.addProperty("feelings", 830);
        hs.add("components", comp);
        JsonObject sub = new JsonObject();
        sub.addProperty("movement", 61);
        sub.addProperty("sleep", 83);
        sub.addProperty("nutrition", 44);
        hs.add("subscores", sub);
        System.out.println("POSTED " + SignedIn.call("POST", SignedIn.mePath() + "/healthscores", hs));
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    @Test
    public void j10() {
        probe(MeSectionsActivity.class, null);
    }

    @Test
    public void j11() {
        try { probe(MeSectionsActivity.class, null); } catch (Throwable t) { }
        probe(HsDetailsActivity.class, null);
    }

    @Test
    public void j12() {
        probe(HsRevelationActivity.class, null);
    }

    @Test
    public void j13() {
        JsonObject agg = new JsonObject();
        JsonObject mean = new JsonObject();
        mean.addProperty("mean", 55.4);
        JsonObject subs = new JsonObject();
        subs.add("movement", mean);
        agg.add("subscores", subs);
        JsonObject comps = new JsonObject();
        comps.add("body", mean);
        agg.add("components", comps);
        agg.add("score", mean);
        System.out.println("AGG " + SignedIn.call("POST", "/2/data/aggregates", agg));
        System.out.println("DATA " + SignedIn.call("GET", "/2/data", null));
        try { probe(MeSectionsActivity.class, null); } catch (Throwable t) { }
        probe(SubscoreComparisonActivity.class,
                SubscoreComparisonActivity.IntentFactory.newIntent(RuntimeEnvironment.getApplication(), Category.ASSESSMENT_ACTIVITY));
    }

    @Test
    public void j14() {
        probe(MeOverviewActivity.class, null);
    }

    private static void probe(Class<? extends Activity> type, Intent intent) {
        Activity a;
        try {
            a = (intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent)).setup().get();
        } catch (Throwable t) {
            System.out.println("PROBE " + type.getSimpleName() + " CRASH");
            t.printStackTrace(System.out);
            throw t;
        }
        SignedIn.waitFor(() -> false, 6);
        StringBuilder sb = new StringBuilder();
        dump(a.getWindow().getDecorView(), sb, "");
        if (a instanceof androidx.fragment.app.FragmentActivity) {
            for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                sb.append("FRAGMENT ").append(f).append('\n');
                if (f instanceof androidx.fragment.app.DialogFragment && ((androidx.fragment.app.DialogFragment) f).getDialog() != null) {
                    dump(((androidx.fragment.app.DialogFragment) f).getDialog().getWindow().getDecorView(), sb, "  ");
                }
            }
        }
        System.out.println("PROBE " + type.getSimpleName() + " requests=" + LocalBackend.requestCount() + "\n" + sb);
        assertTrue("probe " + type.getSimpleName(), false);
    }

    private static void dump(View v, StringBuilder sb, String ind) {
        sb.append(ind).append(v.getClass().getSimpleName());
        try {
            if (v.getId() != View.NO_ID) {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            }
        } catch (Exception e) {
            // no name
        }
        if (v.getVisibility() != View.VISIBLE) {
            sb.append(" (hidden)");
        }
        if (v instanceof android.widget.TextView) {
            sb.append(" '").append(((android.widget.TextView) v).getText()).append("'");
        }
        if (v instanceof RecyclerView) {
            RecyclerView.Adapter<?> ad = ((RecyclerView) v).getAdapter();
            sb.append(" items=").append(ad == null ? -1 : ad.getItemCount());
        }
        sb.append('\n');
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), sb, ind + " ");
            }
        }
    }
}
