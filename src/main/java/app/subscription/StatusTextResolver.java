/*
 * Turns a billing failure's response code into a user-facing string read from resources through
 * the stored context.
 */
package app.subscription;

import android.content.Context;

import app.core.ResourceIds;

public class StatusTextResolver {
    private final Context context;

    public StatusTextResolver(Context context) {
        this.context = context;
    }

    public String getStatusText(payments.BillingException status) {
        // Uses ResourceIds.R5 as the fallback when the code is not 3, 4 or 7.
        return getStatusTextOr(status, ResourceIds.R5);
    }

    // Codes 3, 4 and 7 have their own message; any other code uses the fallback text.
    public String getStatusTextOr(payments.BillingException status, int fallback) {
        // For example, code 4 passes the first test, fails the second and returns the zk string,
        // while code 0 falls through all three tests to the fallback.
        int i = status.getResponseCode();
        if (i != 3) {
            if (i != 4) {
                if (i != 7) {
                    return context.getString(fallback);
                }
                return context.getString(ResourceIds.yk);
            }
            return context.getString(ResourceIds.zk);
        }
        return context.getString(ResourceIds.xk);
    }
}
