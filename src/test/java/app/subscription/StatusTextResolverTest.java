/*
 * Checks that StatusTextResolver turns a BillingException into a user-facing string. The text
 * depends on the exception's response code, and other codes get a fallback text or a resource
 * chosen by the caller.
 */
package app.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.ResourceIds;
import payments.BillingException;

@RunWith(RobolectricTestRunner.class)
public class StatusTextResolverTest {

    @Test
    public void billingResponseCodesThreeFourAndSevenHaveTheirOwnMessage() {
        Context context = ApplicationProvider.getApplicationContext();
        StatusTextResolver resolver = new StatusTextResolver(context);

        // Code 3 maps to the xk string, code 4 to zk and code 7 to yk.
        assertEquals(context.getString(ResourceIds.xk), resolver.getStatusText(new BillingException(3, "unavailable")));
        assertEquals(context.getString(ResourceIds.zk), resolver.getStatusText(new BillingException(4, "item")));
        assertEquals(context.getString(ResourceIds.yk), resolver.getStatusText(new BillingException(7, "owned")));
        // Makes sure xk and zk are different texts, so the checks above cannot pass by returning
        // the same string.
        assertNotEquals(context.getString(ResourceIds.xk), context.getString(ResourceIds.zk));
    }

    @Test
    public void otherCodesGetTheFallbackText() {
        Context context = ApplicationProvider.getApplicationContext();
        StatusTextResolver resolver = new StatusTextResolver(context);

        // Code 6 has no message of its own, so it gets the R5 text.
        assertEquals(context.getString(ResourceIds.R5), resolver.getStatusText(new BillingException(6, "error")));
        // With getStatusTextOr, a code without its own message gets the resource passed by the
        // caller instead.
        assertEquals(context.getString(ResourceIds.yk),
                resolver.getStatusTextOr(new BillingException(1, "cancelled"), ResourceIds.yk));
    }
}
