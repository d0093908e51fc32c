package billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.fenveria.billing.core.model.BillingPurchase;
import com.fenveria.billing.core.model.BillingSkuDetails;
import com.galbevex.welloneapp.R;
import com.ralnoto.tracker.legacy.activities.StoreActivity;
import com.ralnoto.tracker.legacy.inapp.InAppService;
import com.ralnoto.tracker.legacy.model.beans.UserSubscription;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.HttpDateParser;
import com.ralnoto.tracker.legacy.utils.HttpErrors;
import com.ralnoto.tracker.legacy.utils.Logger2;

import java.util.Date;
import java.util.List;
import java.util.Map;

import app.core.AppSettings;
import app.core.TrackerApplication;
import app.subscription.SubscriptionCheckingEvent;
import okhttp3.Headers;

/**
 * The user's subscription: whether it has expired, what the screens do when a check finds it
 * expired (the store is offered and the screen is closed), and bookkeeping of store purchases.
 * A subscription counts as expired until one is known to be valid.
 */
public final class SubscriptionHelper {

    /**
     * The server's subscription could not be checked against its own clock.
     */
    public static class SubscriptionVerificationException extends Exception {
        public SubscriptionVerificationException(String message) {
            super(message);
        }
    }

    private SubscriptionHelper() {
    }

    // Checks and their results on the screens.

    /**
     * Whether the check result asks the user to act: the check worked and found no valid
     * subscription, in a build that checks subscriptions.
     */
    public static boolean requiresAction(SubscriptionCheckingEvent event) {
        return event != null && event.isSuccess() && event.isExpired() && AppSettings.isSubscriptionCheckEnabled();
    }

    public static boolean isActionRequired(SubscriptionCheckingEvent event) {
        return requiresAction(event);
    }

    /**
     * Tells the user the subscription has expired and offers the store; the screen closes either
     * way.
     */
    public static void showDialog(final Activity activity, SubscriptionCheckingEvent event) {
        if (!requiresAction(event) || activity == null || activity.isFinishing()) {
            return;
        }
        if (activity instanceof FragmentActivity) {
            DialogHelper.getInstance().showFullDialog((FragmentActivity) activity,
                    activity.getString(R.string.subscription_expired_title),
                    activity.getString(R.string.subscription_expired_message),
                    (dialog, which) -> {
                        StoreActivity.start(activity);
                        activity.finish();
                    },
                    (dialog, which) -> activity.finish(),
                    R.string.subscription_open_store, android.R.string.cancel, false);
        } else {
            StoreActivity.start(activity);
            activity.finish();
        }
    }

    public static void handleEvent(Activity activity, SubscriptionCheckingEvent event) {
        showDialog(activity, event);
    }

    /**
     * Opens the store for an expired subscription.
     */
    public static void handle(Activity activity, SubscriptionCheckingEvent event) {
        if (requiresAction(event)) {
            StoreActivity.start(activity);
        }
    }

    /**
     * Starts a subscription check (its result comes as a SubscriptionCheckingEvent); a known
     * valid subscription answers without asking the server.
     */
    public static void checkSubscription(Context context) {
        InAppService.start(context, false);
    }

    public static void onAppForeground(Context context) {
        checkSubscription(context);
    }

    // The stored subscription.

    /**
     * Whether no subscription is known to be valid now.
     */
    public static boolean isSubscriptionExpired(Context context) {
        long expiration = TrackerApplication.getInstance2().getSettings().getLastKnownSubscriptionExpirationDate();
        return expiration <= System.currentTimeMillis();
    }

    /**
     * Keeps the end of the subscription; one without an end date or not valid counts as expired.
     */
    public static void saveSubscription(UserSubscription subscription) {
        long expiration = 0L;
        if (subscription != null && !Boolean.FALSE.equals(subscription.getValid())) {
            Date end = parseTime(subscription.getInvalidFrom());
            expiration = end == null ? 0L : end.getTime();
        }
        TrackerApplication.getInstance2().getSettings().setLastKnownSubscriptionExpirationDate(expiration);
    }

    /**
     * Whether the subscription ended before the time the server sent with it (its Date header).
     */
    public static boolean isExpired(UserSubscription subscription, Headers headers) throws SubscriptionVerificationException {
        if (subscription == null || Boolean.FALSE.equals(subscription.getValid())) {
            return true;
        }
        Date serverTime = headers == null ? null : HttpDateParser.parseDate(headers.get("Date"));
        if (serverTime == null) {
            throw new SubscriptionVerificationException("The server sent no time to check the subscription against");
        }
        Date end = parseTime(subscription.getInvalidFrom());
        return end != null && !end.after(serverTime);
    }

    // Store purchases.

    /**
     * What purchases carry to tie them to the user: the user's id.
     */
    public static String getDeveloperPayload() {
        return getCachedUserId();
    }

    public static String getCachedUserId() {
        return TrackerApplication.getInstance2().getSettings().getUserId();
    }

    /**
     * The server already has the purchase (it answers 409 Conflict).
     */
    public static boolean isPurchaseAlreadySubmitted(Throwable error) {
        return HttpErrors.isConflict(error);
    }

    /**
     * Drops the purchase from those waiting to be sent to the server.
     */
    public static void onPurchaseSubmitted(BillingPurchase purchase) {
        try {
            DataRepository.deletePurchase(purchase);
        } catch (DataRepository.NotFoundException | IllegalArgumentException e) {
            Logger2.logException(e);
        }
    }

    /**
     * The order of a subscription in the store: its length in the build's settings; null when the
     * build does not know it.
     */
    public static Integer skuRank(String sku) {
        Map durations = AppSettings.getSkuDurations();
        Object duration = sku == null ? null : durations.get(sku);
        return duration instanceof Integer ? (Integer) duration : null;
    }

    public static boolean isOwned(BillingSkuDetails skuDetails, List<BillingPurchase> purchases) {
        return findPurchase(skuDetails, purchases) != null;
    }

    public static BillingPurchase findPurchase(BillingSkuDetails skuDetails, List<BillingPurchase> purchases) {
        if (skuDetails == null || purchases == null) {
            return null;
        }
        for (BillingPurchase purchase : purchases) {
            if (purchase != null && TextUtils.equals(purchase.getSku(), skuDetails.getSku())) {
                return purchase;
            }
        }
        return null;
    }

    private static Date parseTime(String isoTime) {
        return TextUtils.isEmpty(isoTime) ? null : DateUtils2.parseIsoDateSafe(isoTime);
    }
}
