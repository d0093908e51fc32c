/*
 * Posts app notifications and forwards app lifecycle events to a push delegate. init installs an
 * FcmPushProvider delegate only when options enable it and Play Services reports success.
 * showNotificationAsync looks up notification data for an object id off the main thread and turns
 * it into a target Intent through buildNotification. It then posts on the main thread with a
 * pending intent whose back stack starts at the launch intent. Notification ids and pending-intent
 * request codes come from one shared counter.
 */
package app.notify;

import app.async.AndroidSchedulers;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import app.core.DrawableIds;
import app.core.TrackerApplication;
import app.network3.ApiClient;
import app.push.FcmPushProvider;

import io.reactivex.SingleSource;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.NotificationsResult;
import com.ralnoto.tracker.legacy.model.beans.ObjectKind;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.utils.FeedPostsLoader;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import markdown.HtmlRenderer;

import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.observers.DisposableObserver;

public abstract class NotificationUtils {

    public static final List<String> TOPICS = Collections.singletonList("global");

    /**
     * Holds in-flight notification lookups. Each observer removes itself with delete on completion
     * or error, which takes it out of the set without disposing it.
     */
    private static final CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * Shared by notification ids and pending-intent request codes, and started at a random offset.
     * Each showNotification call and each createPendingIntent call advances it, so successive
     * calls get distinct values.
     */
    private static final AtomicInteger notificationId = new AtomicInteger(new Random().nextInt(1073741823));

    /**
     * Set only by init, when push is enabled and available. While it is null the lifecycle
     * forwarders do nothing, and a delegate set by an earlier init call stays even if a later call
     * is disabled.
     */
    private static NotificationLifecycle delegate;
    /**
     * Cached from the first context passed to getNotificationManager and reused for every later
     * call.
     */
    private static NotificationManager manager;

    /**
     * Returns true only when Play Services reports SUCCESS. The token is requested asynchronously
     * and only logged, and any exception thrown here is logged and reported as false.
     */
    private static boolean initFirebaseMessaging(Context context) {
        try {
            int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
            if (code == ConnectionResult.SUCCESS) {
                FirebaseMessaging.getInstance().getToken()
                        .addOnSuccessListener(NotificationUtils::logToken)
                        .addOnFailureListener(NotificationUtils::logTokenError);
                return true;
            } else {
                return false;
            }
        } catch (Exception ignore) {
            Logger2.logException(ignore);
            return false;
        }
    }

    private static void logToken(String token) {
        Logger2.logWithTag("NotificationUtils", "Token received");
    }

    private static void logTokenError(Exception e) {
        Logger2.logWithTag("NotificationUtils", "Get token failed with message: " + e.getMessage());
    }

    public static void init(Context context, NotificationOptions options) {
        // The && short-circuits, so Play Services is not checked when the options disable
        // notifications.
        if (options.isEnabled() && initFirebaseMessaging(context)) {
            delegate = new FcmPushProvider();
        }
        if (delegate != null) {
            delegate.onSetup(context);
        }
    }

    /**
     * Each call posts a new notification under a fresh id, so notifications never replace one
     * another. setAutoCancel dismisses the notification on tap, and the general channel is
     * registered here if it is missing.
     */
    public static void showNotification(Context context, String title, String message, PendingIntent pendingIntent) {
        Uri notificationSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                NotificationChannelType.createBuilder(context, new NotificationChannelType.GeneralChannel())
                        .setSmallIcon(DrawableIds.notificationIcon)
                        .setContentText(message)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setContentTitle(title)
                        .setAutoCancel(true)
                        .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                        .setSound(notificationSoundUri)
                        .setContentIntent(pendingIntent)
                        .setGroup("NOTIFICATIONS_MESSAGES");
        NotificationManager notificationManager = getNotificationManager(context);
        notificationManager.notify(notificationId.incrementAndGet(), notificationBuilder.build());
    }

    private static NotificationManager getNotificationManager(Context context) {
        if (manager == null) {
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    /**
     * Builds a back stack of the launch intent followed by the target. The launch intent is
     * skipped when the target equals it under filterEquals, so it is not stacked twice.
     */
    static PendingIntent createPendingIntent(Context context, Intent intent) {
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        if (!intent.filterEquals(TrackerApplication.getInstance2().getLaunchIntent())) {
            taskStackBuilder = taskStackBuilder.addNextIntent(TrackerApplication.getInstance2().getLaunchIntent());
        }
        taskStackBuilder = taskStackBuilder.addNextIntent(intent);

        // A distinct request code per call keeps each notification's pending intent and extras
        // separate.
        return taskStackBuilder.getPendingIntent(notificationId.incrementAndGet(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Returns the message text of the first datum only. It gives null when the result, its data,
     * that datum or the text is null or empty, so a first datum with empty text gives null even if
     * later data have text.
     */
    public static String extractObjectId(NotificationsResult notificationsResult) {
        if (notificationsResult != null) {
            List<NotificationDatum> data = notificationsResult.getData();
            if (CommonUtils.isNotEmptyCollection(data)) {
                NotificationDatum notificationDatum = data.get(0);
                if (notificationDatum != null) {
                    String messageText = FeedPostsLoader.getMessageText(notificationDatum);
                    if (!CommonUtils.isNullOrEmptyText(messageText)) {
                        return messageText;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Each NotificationsResult from the lookup is mapped to a target intent by buildNotification.
     * Upstream errors are logged and replaced by the launch intent. That fallback intent is
     * fetched when this method is called, not when the error occurs.
     */
    static Observable buildNotificationSingle(Context context, String messageId) {
        return HealthDataService2.getInstance().searchUserByIds(messageId)
                .flatMapSingle((notifications) -> NotificationUtils.buildNotification(context, (NotificationsResult) notifications))
                .doOnError(throwable -> Logger2.logException((Throwable) throwable))
                .onErrorReturnItem(defaultIntent());
    }

    /**
     * Returns objectId only when both extras are non-empty and objectKind equals the MESSAGE kind.
     * Any other kind, a missing extra or no extras at all gives null.
     */
    public static String getObjectIdFromIntent(Intent intent) {
        if (intent.getExtras() != null) {
            String objectId = intent.getExtras().getString("objectId");
            String objectKind = intent.getExtras().getString("objectKind");
            if (!CommonUtils.isNullOrEmptyText(objectId) && !CommonUtils.isNullOrEmptyText(objectKind) && objectKind.equals(ObjectKind.MESSAGE.getKind())) {
                return objectId;
            }
        }
        return null;
    }

    /**
     * Returns at once; the notification is posted later on the main thread, after its target
     * intent is resolved.
     */
    public static void showNotificationAsync(Context context, String objectId, String title, String message, int notificationId) {
        subscriptions.add(subscribeNotification(context, objectId, title, message));
    }

    /**
     * Each emitted intent posts a notification with the given title and message and that intent as
     * its target. If the stream fails instead, the notification is still posted, pointing at the
     * launch intent.
     */
    private static Disposable subscribeNotification(Context context, String objectId, String title, String message) {
        return (Disposable) buildNotificationSingle(context, objectId)
                .subscribeOn(getObserveScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Intent>() {
                    @Override
                    public void onComplete() {
                        subscriptions.delete(this);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.logException(e);
                        subscriptions.delete(this);
                        showNotification(context, title, message, NotificationUtils.createPendingIntent(context, defaultIntent()));
                    }

                    @Override
                    public void onNext(Intent intent) {
                        showNotification(context, title, message, NotificationUtils.createPendingIntent(context, intent));
                    }
                });
    }

    private static Intent defaultIntent() {
        return TrackerApplication.getInstance2().getLaunchIntent();
    }

    /**
     * The lookup runs on ApiClient's scheduler when called from the main thread, and on the io
     * scheduler otherwise.
     */
    private static Scheduler getObserveScheduler() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            return ApiClient.createScheduler();
        } else {
            return io.reactivex.schedulers.Schedulers.io();
        }
    }

    private static Intent categoryIntent(String categoryName) {
        return HtmlRenderer.createIntentForCategory(Category.getCoachCategory(categoryName));
    }

    /**
     * Prefers a URL found in the first datum's message text, resolved by the app's intent
     * resolver. Without one, it opens the notification's first category, or the launch intent when
     * that category is TODAY. A null category does not equal TODAY's string, so it also takes the
     * category branch.
     */
    private static SingleSource buildNotification(Context context, NotificationsResult notificationsResult) {
        String messageId = extractObjectId(notificationsResult);
        HtmlRenderer link = HtmlRenderer.resolveMarkdown(messageId);
        if (link == null || link.getUrl() == null) {
            String category = HtmlRenderer.firstNotificationCategory(notificationsResult);
            if (!Category.TODAY.getCategoryString().equals(category)) {
                return Single.fromCallable(
                        () -> categoryIntent(category));
            } else {
                return Single.fromCallable(NotificationUtils::defaultIntent);
            }
        } else {
            return TrackerApplication.getInstance2().getIntentResolver()
                    .resolveIntent(context, link.getUrl(), null, true, true);
        }
    }

    /**
     * These three forwarders pass lifecycle events to the delegate and do nothing before init has
     * set one.
     */
    public static void onAppStopped(Context context) {
        if (delegate != null) {
            delegate.onAppStop(context);
        }
    }

    public static void onAppForegrounded(Context context) {
        if (delegate != null) {
            delegate.onAppForeground(context);
        }
    }

    public static void onAppPaused(Context context) {
        if (delegate != null) {
            delegate.onAppPause(context);
        }
    }
}
