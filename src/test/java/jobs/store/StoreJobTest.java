/*
 * Store screen tests in which nothing can be bought. openStore builds StoreActivity through a
 * controller kept in a static field. It runs the InAppService start the store asked for, then
 * waits until the error text is visible. Each test then checks the screen's state, and tearDown
 * winds that same controller down through pause, stop and destroy before stopping the backend.
 * Every test therefore has to open the store through openStore.
 */
package jobs.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.subscription.SubscriptionRefreshEvent;

import backend.LocalBackend;
import jobs.SignedIn;

import com.fenveria.billing.core.model.BillingSkuDetails;
import com.fenveria.billing.core.model.BillingSkuType;

import com.ralnoto.tracker.legacy.activities.StoreActivity;
import com.ralnoto.tracker.legacy.inapp.InAppService;

import de.greenrobot.event.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The store, with the billing stand-in answering unpaid (no products, no purchases; a purchase attempt fails). */
@RunWith(RobolectricTestRunner.class)
public class StoreJobTest {

    @Before
    public void setUp() {
        SignedIn.startBackend();
        SignedIn.signIn();
    }

    @After
    public void tearDown() {
        // The user leaves the store: it stops taking the app's events.
        screen.pause().stop().destroy();
        LocalBackend.stop();
    }

    /**
     * Set by openStore and read by tearDown, so it always holds the screen of the test that just
     * ran.
     */
    private static ActivityController<StoreActivity> screen;

    private static StoreActivity openStore() {
        screen = Robolectric.buildActivity(StoreActivity.class).setup();
        StoreActivity store = screen.get();
        Application app = ApplicationProvider.getApplicationContext();
        // The developer payload comes from InAppService when it is not cached yet: run the started service.
        for (Intent service = shadowOf(app).getNextStartedService(); service != null;
                service = shadowOf(app).getNextStartedService()) {
            if (InAppService.class.getName().equals(service.getComponent().getClassName())) {
                // Flags 0 and start id 1, as for a first start.
                Robolectric.buildService(InAppService.class, service).create().startCommand(0, 1);
                break;
            }
        }
        TextView error = store.findViewById(com.galbevex.welloneapp.R.id.error_text);
        // Loading ends once the error text is shown; if it is not shown within 5 the test fails
        // with "store stays loading".
        assertTrue("store stays loading", SignedIn.waitFor(() -> error.getVisibility() == View.VISIBLE, 5));
        return store;
    }

    @Test
    public void storeShowsNoSubscriptionsWhenNothingCanBeBought() {
        StoreActivity store = openStore();
        TextView error = store.findViewById(com.galbevex.welloneapp.R.id.error_text);
        assertEquals(store.getString(com.galbevex.welloneapp.R.string.no_subscriptions_available), error.getText().toString());
        // With no products the list is hidden rather than shown empty.
        assertEquals(View.GONE, store.findViewById(com.galbevex.welloneapp.R.id.recycler_view).getVisibility());
    }

    @Test
    public void choosingAMembershipIsNotGrantedWithoutAPurchase() {
        StoreActivity store = openStore();
        // The user picks a membership (the list's click): the store cannot sell it, so no purchase is accepted.
        store.onSkuSelected(new BillingSkuDetails("{}", "membership_month", BillingSkuType.INAPP, "4.99", 4_990_000L,
                "EUR", "4.99", 4_990_000L, "Monthly", "", "P1M", "", "", 0L, "", 0, ""));
        // Runs the work the selection posted to the main looper before the checks below.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // No sticky refresh event and a store still open mean the selection granted nothing.
        assertNull(EventBus.getDefault().getStickyEvent(SubscriptionRefreshEvent.class));
        assertFalse(store.isFinishing());
    }
}
