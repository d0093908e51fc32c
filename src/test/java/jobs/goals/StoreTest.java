package jobs.goals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import backend.LocalBackend;

import com.ralnoto.tracker.legacy.activities.StoreActivity;
import com.ralnoto.tracker.legacy.inapp.InAppService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J44: the store, with the billing stand-in answering unpaid (no products, no purchases). */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Before
    public void setUp() {
        LocalBackend.start(8080);
        SignIn.seededAccount();
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    @Test
    public void storeShowsNoSubscriptionsWhenNothingCanBeBought() {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        Application app = ApplicationProvider.getApplicationContext();
        // The developer payload comes from InAppService when it is not cached yet: run the started service.
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null && InAppService.class.getName().equals(service.getComponent().getClassName())) {
            Robolectric.buildService(InAppService.class, service).create().startCommand(0, 1);
        }
        TextView error = store.findViewById(com.galbevex.welloneapp.R.id.error_text);
        assertTrue("store stays loading", SignIn.waitFor(() -> error.getVisibility() == View.VISIBLE, 5_000));
        assertEquals(store.getString(com.galbevex.welloneapp.R.string.no_subscriptions_available), error.getText().toString());
        assertEquals(View.GONE, store.findViewById(com.galbevex.welloneapp.R.id.recycler_view).getVisibility());
    }
}
