/*
 * Receives Firebase Cloud Messaging pushes and token changes. A data message becomes a system
 * notification only when a user is logged in, the payload map is present and the app is not in the
 * foreground. The title, body, object id and badge count are read from that map. A new token first
 * resets the stored push token, then starts a device-registration fetch on the IO scheduler, and
 * registers the token with the device registrar once that fetch ends either way.
 */
package com.ralnoto.tracker.legacy.notifications.fcm;

import android.text.TextUtils;

import agreement.AccountHelper;

import app.core.ResourceIds;
import app.core.TrackerApplication;
import app.notify.NotificationUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ralnoto.tracker.legacy.common.Foreground;
import com.ralnoto.tracker.legacy.model.beans.Device;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.network.service.DeviceRegistrar;
import com.ralnoto.tracker.legacy.utils.Logger2;

import io.reactivex.disposables.Disposable;

import java.util.Map;

public class FcmMessagingService extends FirebaseMessagingService {

    private Disposable disposable;

    private static final String TAG = FcmMessagingService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Messages that arrive while logged out are dropped silently, before anything is logged.
        if (!AccountHelper.isLoggedIn()) {
            return;
        }

        String from = remoteMessage.getFrom();
        Map<String, String> data = remoteMessage.getData();

        if (data == null) {
            Logger2.logErrorWithTag(TAG, "No notification data to display, aborting");
            return;
        }

        boolean isInForeground = Foreground.isInForeground();
        if (isInForeground) {
            Logger2.logWarningWithTag(TAG, "Application is currently in foreground: notification is skipped.");
            return;
        }

        Logger2.logWarningWithTag(TAG, "data: " + data.toString());

        String body = data.get("body");
        String objectId = data.get("objectId");
        String title = data.get("title");
        String badgeCountString = data.get("badgeCount");

        int badgeCount = 0;
        // Only an all-digit string is parsed, so "12" gives 12, while a missing, empty or signed
        // value such as "-3" keeps the badge at 0.
        if (!TextUtils.isEmpty(badgeCountString) && TextUtils.isDigitsOnly(badgeCountString)) {
            badgeCount = Integer.valueOf(badgeCountString);
        }

        // A missing title falls back to the default notification title resource; a missing body or
        // object id is passed on as null.
        if (TextUtils.isEmpty(title)) {
            title = getString(ResourceIds.notification_default_title);
        }

        Logger2.logWarningWithTag(TAG, "From: " + from);
        Logger2.logWarningWithTag(TAG, "Message: " + body);
        Logger2.logWarningWithTag(TAG, "Title: " + title);
        Logger2.logWarningWithTag(TAG, "ObjectId: " + objectId);
        NotificationUtils.showNotificationAsync(getApplicationContext(), objectId, title, body, badgeCount);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Logger2.logWithTag(TAG, "New Token received");
        // The stored push token is reset before the new token is registered, so the setting no
        // longer holds the replaced one.
        TrackerApplication.getInstance2().getSettings().setPushToken("");

        // doFinally runs after success, error or disposal, so the token is registered even when
        // the fetch fails; the success callback does nothing with its result.
        disposable = HealthDataService2.getInstance()
                .fetchDeviceRegistration()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doFinally(() -> registerToken(token))
                .subscribe(FcmMessagingService::onTokenRegistered, FcmMessagingService::logError);
    }

    private static void registerToken(String token) {
        DeviceRegistrar.getInstance().registerDevice(Device.Type.FCM, token);
    }

    private static void onTokenRegistered(Object device) {
    }

    private static void logError(Throwable throwable) {
        Logger2.logThrowable(TAG, throwable);
    }
}
