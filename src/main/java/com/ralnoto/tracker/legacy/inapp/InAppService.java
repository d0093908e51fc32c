/*
 * Runs subscription work as a foreground service driven by intent actions. The static entry points
 * start, submitSubscription and requestDeveloperPayload either answer at once from cached state or
 * build an intent and start the service, and onStartCommand routes each action to its handler.
 * Each handler subscribes to a SubscriptionService call on the API scheduler, observes on the main
 * thread, and adds the subscription to a shared CompositeDisposable that onDestroy clears. Results
 * go out as sticky EventBus events, and each finished request then calls runAsForegroundThenStop.
 * A static AtomicBoolean, shared by all instances and the static callers, keeps a second
 * subscription check from starting while one runs.
 */
package com.ralnoto.tracker.legacy.inapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import de.greenrobot.event.EventBus;

import billing.SubscriptionHelper;

import com.fenveria.billing.core.model.BillingPurchase;
import com.fenveria.billing.core.model.BillingSkuType;
import com.ralnoto.tracker.legacy.model.beans.UserSubscription;
import com.ralnoto.tracker.legacy.network.service.SubscriptionService;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.ConnectivityChecker;
import com.ralnoto.tracker.legacy.utils.DisplayUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import app.core.AppSettings;
import app.core.AttrIds;
import app.core.DrawableIds;
import app.core.ForegroundService;
import app.core.ResourceIds;
import app.core.ResourceIdsSingle;
import app.core.ResourceIdsText;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import app.network3.ApiClient;

import app.notify.NotificationChannelType;

import app.subscription.SubscriptionCheckingEvent;
import app.subscription.SubscriptionDeveloperPayloadEvent;
import app.subscription.SubscriptionSubmitEvent;

import io.reactivex.observers.DisposableObserver;

/**
 * Handles subscription requests in the background: checking subscriptions (see {@link #start(Context, boolean)}), submitting
 * purchases (see {@link #submitSubscription(Context, BillingPurchase, BillingSkuType)}) and loading the developer payload
 * (see {@link #requestDeveloperPayload(Context)}). Results are posted as events.
 * <p>
 * {@link #subscriptionChecking} prevents a new subscription check from starting while one is still running.
 */
public class InAppService extends ForegroundService {

    /**
     * One id is shared by the foreground notification, the submit progress notification and
     * cancelNotification, so each notify call replaces whatever is showing in that slot.
     */
    private static final int NOTIFICATION_ID = 2154;
    /**
     * Static so that the guard spans service instances and the static start method; start claims
     * it with compareAndSet, and every check outcome shown here resets it.
     */
    private static AtomicBoolean subscriptionChecking = new AtomicBoolean();
    /**
     * Container of the active disposables, disposed in {@link #onDestroy()}.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Source of all three network calls (subscription check, user id, purchase submit); created
     * once per service instance in the constructor.
     */
    private final SubscriptionService billingRepository;
    /**
     * Assigned in onCreate, which the system runs before onStartCommand, so the handlers can use
     * it without a null check.
     */
    private NotificationManager notificationManager;

    public InAppService() {
        Logger2.logVerbose("InAppService has been created");
        billingRepository = new SubscriptionService();
        // Each new instance clears the static guard even if start has just set it;
        // handleCheckSubscriptions sets it again when the check intent arrives.
        subscriptionChecking.set(false);
    }

    /**
     * Initiates subscription checking request.
     *
     * @see #handleCheckSubscriptions(Intent, int)
     */
    public static void start(Context context, boolean forceCheck) {
        // When checks are disabled by settings the method returns without posting any event, so
        // listeners get no result.
        if (AppSettings.isSubscriptionCheckEnabled()) {
            // Only the caller that flips false to true continues; a concurrent caller logs and
            // returns without posting an event, relying on the running check's event.
            if (!subscriptionChecking.compareAndSet(false, true)) {
                Logger2.logVerbose("Subscriptions are checking. Skipping a new request");
                return;
            }
            // Unless forced, a cached subscription that has not expired answers at once with a
            // success event and a null list, releasing the guard so later calls are not blocked.
            if (!forceCheck && !SubscriptionHelper.isSubscriptionExpired(context)) {
                Logger2.logVerbose("Subscription is not expired, no need to start service. Returning result...");
                subscriptionChecking.set(false);
                postResult(new SubscriptionCheckingEvent(true, false, null));
                return;
            }
            Intent inAppIntent = new Intent(context, InAppService.class);
            // The flag travels with the intent so the service can repeat the expiry test; a
            // missing extra is read as true in handleCheckSubscriptions.
            inAppIntent.putExtra(KEY_FORCE_CHECK, forceCheck);
            inAppIntent.setAction(ACTION_CHECK_SUBSCRIPTIONS);
            ConnectivityChecker.startOptionalForegroundService(context, inAppIntent);
        }
    }

    /**
     * Checks user subscriptions using the API.
     */
    private void checkSubscriptions(int startId) {
        Logger2.logInfo("CheckSubscriptions....");
        // Fetches the profile subscription off the main thread and handles the callbacks on it;
        // the disposable is kept so onDestroy can cancel a pending request. The outcome maps to
        // one of three SubscriptionCheckingEvent forms: error gives (false, false, null), an empty
        // value gives (true, true, null), and a found subscription gives (true, false, a
        // one-element list).
        disposables.add(billingRepository
                .fetchUserProfileSubscriptions()
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(app.async.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<OptionalValue<UserSubscription>>() {

                    @Override
                    public void onComplete() {
                        Logger2.logInfo("onComplete()");
                        // The result is posted from onNext, so this only releases the guard; a
                        // stream that completes without emitting posts no event here.
                        subscriptionChecking.set(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.logInfo("Check subscriptions onError()" + e);
                        subscriptionChecking.set(false);
                        postResultAndStop(new SubscriptionCheckingEvent(false, false, null), startId);
                    }

                    @Override
                    public void onNext(OptionalValue<UserSubscription> userSubscriptionOptionalValue) {
                        Logger2.logInfo("Check subscriptions onNext(). Received subscriptions: " + userSubscriptionOptionalValue.value);
                        // A null value means the server returned no valid subscription; this is
                        // the only path that sets the second event flag to true.
                        if (userSubscriptionOptionalValue.value == null) {
                            Logger2.logInfo("There are no valid subscriptions");
                            subscriptionChecking.set(false);
                            postResultAndStop(new SubscriptionCheckingEvent(true, true, null), startId);
                        } else {
                            // The subscription is stored before the event is posted, so
                            // subscribers that react to the event can read it from
                            // SubscriptionHelper.
                            SubscriptionHelper.saveSubscription(userSubscriptionOptionalValue.value);
                            subscriptionChecking.set(false);
                            postResultAndStop(new SubscriptionCheckingEvent(true, false, Collections.singletonList(userSubscriptionOptionalValue.value)), startId);
                        }
                    }

                })
        );
    }

    private static final String KEY_FORCE_CHECK = "InAppService:KEY_FORCE_CHECK";

    private static final String ACTION_CHECK_SUBSCRIPTIONS = "com.ralnoto.tracker.legacy.inapp.ACTION_CHECK_SUBSCRIPTIONS";

    /**
     * Sticky posting keeps the latest event of each type, so a subscriber that registers after the
     * request finished still receives the result.
     */
    private static void postResult(Object event) {
        EventBus.getDefault().postSticky(event);
    }

    /**
     * Common end point of every handler: the result is posted first, then the base class's
     * runAsForegroundThenStop is called.
     */
    private void postResultAndStop(Object event, int startId) {
        EventBus.getDefault().postSticky(event);
        runAsForegroundThenStop();
    }

    /**
     * Requests the developer payload.
     */
    public static void requestDeveloperPayload(Context context) {
        String developerPayload = SubscriptionHelper.getDeveloperPayload();
        // TextUtils.isEmpty treats null and "" alike, so only a non-empty cached payload
        // short-cuts the service with a success event.
        if (!TextUtils.isEmpty(developerPayload)) {
            Logger2.logVerbose("Developer payload is already received. No need to start service");
            postResult(new SubscriptionDeveloperPayloadEvent(true, developerPayload));
            return;
        }
        ConnectivityChecker.startServiceWithAction(context, InAppService.class, ACTION_GET_DEVELOPER_PAYLOAD);
    }

    /**
     * Shared by buildNotification and the submit progress notification. The caller adds progress
     * and text as needed.
     */
    private NotificationCompat.Builder buildNotification2() {
        // Each call creates a new builder with the title and both icons; buildNotification uses it
        // for the foreground notification, and handleSubmitSubscription adds progress and text to
        // its own copy.
        return NotificationChannelType
                .createBuilder(getApplicationContext(), new NotificationChannelType.GeneralChannel())
                .setContentTitle(getString(ResourceIds.subscription_notification_title))
                .setSmallIcon(DisplayUtils.getThemeResourceId(this, ResourceIdsText.notification_icon_theme, AttrIds.notification_small_icon, DrawableIds.ic_notification_default))
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), ResourceIdsSingle.notification_large_icon));
    }

    /**
     * Handles {@link #ACTION_CHECK_SUBSCRIPTIONS} apiRequest.
     */
    private void handleCheckSubscriptions(Intent intent, int startId) {
        // Set again here because the service constructor may have cleared the flag that start
        // claimed.
        subscriptionChecking.set(true);
        // Defaults to true, so an intent without the extra goes straight to the network check.
        boolean forceCheck = intent.getBooleanExtra(KEY_FORCE_CHECK, true);
        Logger2.logVerbose("Checking subscriptions: forceCheck " + forceCheck);
        // Repeats the expiry short-cut from start for intents that reach the service directly,
        // posting the same success event with a null list.
        if (!forceCheck && !SubscriptionHelper.isSubscriptionExpired(this)) {
            subscriptionChecking.set(false);
            postResultAndStop(new SubscriptionCheckingEvent(true, false, null), startId);
        } else {
            checkSubscriptions(startId);
        }
    }

    private static final String ACTION_GET_DEVELOPER_PAYLOAD = "com.ralnoto.tracker.legacy.inapp.ACTION_GET_DEVELOPER_PAYLOAD";

    /**
     * Gets developer user id.
     *
     * @see #requestDeveloperPayload(Context)
     */
    private void handleGetDeveloperPayload(Intent intent, int startId) {
        // Loads the user id and posts it as the developer payload: success gives (true, payload),
        // error gives (false, null); onComplete adds nothing, since onNext already posted.
        disposables.add(billingRepository
                .getUserId()
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(app.async.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<String>() {

                    @Override
                    public void onComplete() {
                        // there are none see onNext handles result
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.logInfo("Error loading developer payload");
                        postResultAndStop(new SubscriptionDeveloperPayloadEvent(false, null), startId);
                    }

                    @Override
                    public void onNext(String developerPayload) {
                        Logger2.logInfo("Successfully loaded developer payload " + developerPayload);
                        postResultAndStop(new SubscriptionDeveloperPayloadEvent(true, developerPayload), startId);
                    }
                })
        );
    }

    private static final String KEY_PURCHASE = "InAppService:KEY_PURCHASE";

    private static final String KEY_SKU_TYPE = "InAppService:KEY_SKU_TYPE";

    private static final String ACTION_SUBMIT_SUBSCRIPTION = "com.ralnoto.tracker.legacy.inapp.ACTION_SUBMIT_SUBSCRIPTION";

    /**
     * Initiates the request to the server.
     */
    private void handleSubmitSubscription(Intent intent, int startId) {
        // Both extras are written by submitSubscription as Parcelables; a null purchase ends the
        // request at once with a failure event carrying no purchase or sku type.
        BillingPurchase purchase = intent.getParcelableExtra(KEY_PURCHASE);
        BillingSkuType skuType = intent.getParcelableExtra(KEY_SKU_TYPE);
        Logger2.logVerbose("Submitting subscription with purchase: " + purchase);
        if (purchase == null) {
            postResultAndStop(new SubscriptionSubmitEvent(false, null, null), startId);
            return;
        }

        // The purchase and its sku type value are persisted before the server call.
        DataRepository.savePurchase(purchase, skuType.getValue());
        // Creating notification with indefinite progress indicator.
        NotificationCompat.Builder builder = buildNotification2();
        // Zero max and progress with indeterminate true show a spinning bar instead of a
        // percentage.
        builder.setProgress(0, 0, true);
        // Posted under the shared id, so it takes the place of the foreground notification while
        // the submit runs.
        notificationManager.notify(NOTIFICATION_ID, builder.build());

        // The same builder goes to the callbacks so they update this notification rather than
        // create a new one.
        submitPurchase(purchase, skuType, builder, startId);
    }

    public static boolean hasActiveSubscription() {
        try {
            // True when DataRepository holds at least one purchase; any exception while reading is
            // logged and treated as no subscription.
            return CommonUtils.isNotEmptyCollection(DataRepository.getPurchases());
        } catch (Exception e) {
            Logger2.logException(e);
        }

        return false;
    }

    private void cancelNotification() {
        notificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * Just shows notification with the error.
     */
    private void showSubmitError(NotificationCompat.Builder builder) {
        updateNotification(builder, getString(ResourceIds.subscription_submit_error));
    }

    private void updateNotification(NotificationCompat.Builder builder, String text) {
        // Zero values with indeterminate false remove the progress bar; auto-cancel lets a tap
        // dismiss the final notification.
        builder.setProgress(0, 0, false);
        builder.setContentText(text);
        builder.setAutoCancel(true);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Just shows notification with the success status.
     */
    private void showSubmitSuccess(NotificationCompat.Builder builder) {
        updateNotification(builder, getString(ResourceIds.subscription_submit_success));
    }

    /**
     * Initiates purchase submitting.
     *
     * @param purchase purchase to submit
     */
    public static void submitSubscription(Context context, BillingPurchase purchase, BillingSkuType skuType) {
        Intent inAppIntent = new Intent(context, InAppService.class);
        inAppIntent.putExtra(KEY_PURCHASE, purchase);
        // The cast selects the putExtra(String, Parcelable) overload so the handler can read the
        // sku type back with getParcelableExtra.
        inAppIntent.putExtra(KEY_SKU_TYPE, (Parcelable) skuType);
        inAppIntent.setAction(ACTION_SUBMIT_SUBSCRIPTION);
        ConnectivityChecker.startOptionalForegroundService(context, inAppIntent);
    }

    /**
     * Submits the purchase to the server and posts a {@link SubscriptionSubmitEvent} with the result.
     *
     * @param purchase            purchase to submit
     * @param notificationBuilder notification which indicates the submitting is in progress
     */
    private void submitPurchase(BillingPurchase purchase, BillingSkuType skuType, NotificationCompat.Builder notificationBuilder, int startId) {
        // Success shows a success notification, marks the purchase submitted, saves the returned
        // subscription and posts a true event. An error the helper recognises as an
        // already-submitted purchase is treated as submitted: the notification is removed instead
        // of showing an error, and the event reports false with the extra value 7. Any other error
        // shows the error notification and posts a plain false event.
        disposables.add(billingRepository
                .submitPurchase(purchase)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(app.async.AndroidSchedulers.mainThread())
                .subscribeWith(
                        new DisposableObserver<UserSubscription>() {

                            @Override
                            public void onComplete() {
                                // there is none. See onNext() to see
                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger2.logInfo("Submit purchase onError() " + e);
                                if (SubscriptionHelper.isPurchaseAlreadySubmitted(e)) {
                                    Logger2.logVerbose("Purchase is already submitted");
                                    SubscriptionHelper.onPurchaseSubmitted(purchase);
                                    cancelNotification();
                                    postResultAndStop(new SubscriptionSubmitEvent(false, purchase, skuType, 7), startId);
                                    return;
                                }

                                showSubmitError(notificationBuilder);
                                postResultAndStop(new SubscriptionSubmitEvent(false, purchase, skuType), startId);
                            }

                            @Override
                            public void onNext(UserSubscription userSubscription) {
                                Logger2.logVerbose("Submit purchase onNext()");
                                showSubmitSuccess(notificationBuilder);
                                // The purchase is marked submitted and the subscription saved
                                // before the success event, so listeners see the updated state.
                                SubscriptionHelper.onPurchaseSubmitted(purchase);
                                SubscriptionHelper.saveSubscription(userSubscription);
                                postResultAndStop(new SubscriptionSubmitEvent(true, purchase, skuType), startId);
                            }

                        }
                )
        );
    }

    @Override
    protected Notification buildNotification() {
        // Foreground notification with title and icons only, no text or progress.
        return buildNotification2().build();
    }

    @Override
    protected int getNotificationId() {
        return NOTIFICATION_ID;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; clients cannot bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing disposes pending requests, so their callbacks cannot post events or touch
        // notifications after destruction; the guard is released for the next check.
        subscriptionChecking.set(false);
        disposables.clear();
        Logger2.logVerbose("InAppService:onDestroy()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // A null intent, as delivered when the system restarts a sticky service, is logged and
        // ignored; an unrecognised action matches no branch and is dropped without a log.
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals(ACTION_SUBMIT_SUBSCRIPTION)) {
                handleSubmitSubscription(intent, startId);
            } else if (intent.getAction().equals(ACTION_CHECK_SUBSCRIPTIONS)) {
                handleCheckSubscriptions(intent, startId);
            } else if (intent.getAction().equals(ACTION_GET_DEVELOPER_PAYLOAD)) {
                handleGetDeveloperPayload(intent, startId);
            }
        } else {
            Logger2.logInfo("Intent or action is null, skipping");
        }
        // START_STICKY asks the system to recreate the service after it is killed, which can
        // deliver the null intent handled above.
        return START_STICKY;
    }

    @Override
    public void onTimeout(int startId, int fgsType) {
        // Called by the system when the foreground service hits its time limit; the service stops
        // itself at once.
        stopSelf();
    }
}
