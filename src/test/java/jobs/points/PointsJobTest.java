package jobs.points;

import static jobs.ShownTexts.findText;
import static jobs.ShownTexts.texts;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.LocalBackend;
import jobs.SignedIn;

import com.fenveria.points.ui.PointsActivity;
import com.google.gson.JsonParser;
import app.core.TrackerApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J42: points balance, history, campaigns. */
@RunWith(RobolectricTestRunner.class)
public class PointsJobTest {

    @Before
    public void setUp() {
        SignedIn.startBackend();
        SignedIn.signIn();
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    /** J42: the points screen shows the balance of the user's default wallet (not of another wallet type). */
    @Test
    public void pointsScreenShowsTheWalletBalance() {
        SignedIn.call("POST", SignedIn.mePath() + "/loyalty_wallets", JsonParser.parseString("{\"walletId\":\"w1\","
                + "\"walletType\":{\"code\":\"default\",\"name\":\"Points\",\"isDefault\":true},"
                + "\"account\":{\"activeUnits\":1375,\"earnedUnits\":1500}}").getAsJsonObject());
        SignedIn.call("POST", SignedIn.mePath() + "/loyalty_wallets", JsonParser.parseString("{\"walletId\":\"w2\","
                + "\"walletType\":{\"code\":\"bonus\",\"name\":\"Bonus\"},"
                + "\"account\":{\"activeUnits\":40}}").getAsJsonObject());

        // the program earns points this month: the app's earning model check turns on the points tab
        SignedIn.call("POST", "/2/catalog/catearningmodels", JsonParser.parseString("{\"key\":\"daily-steps\","
                + "\"name\":\"Daily steps\",\"valid\":true}").getAsJsonObject());
        new app.sync.EarningModelCheck(TrackerApplication.getInstance2()).execute().blockingFirst();

        Activity activity = Robolectric.buildActivity(PointsActivity.class).setup().get();
        assertTrue("balance not shown:\n" + texts(activity), SignedIn.waitFor(() -> findText(activity, "1375") != null
                || findText(activity, "1,375") != null, 20));
    }
}
