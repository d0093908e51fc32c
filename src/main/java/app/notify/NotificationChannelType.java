/*
 * Defines notification channels as types that create their own system channel and report its id.
 * createBuilder registers the channel before building, so a notification posted through that
 * builder targets a channel that already exists. GeneralChannel and ForegroundChannel differ only
 * in id, name resource, importance and badge setting.
 */
package app.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import app.core.ResourceIds;

public abstract class NotificationChannelType {

    public abstract String getChannelId();

    public abstract void createChannel(Context context);

    /**
     * A null channel type falls back to the builder constructor that takes no channel and
     * registers nothing. Otherwise createChannel runs first, so the id handed to the builder is
     * already registered.
     */
    public static NotificationCompat.Builder createBuilder(Context context, NotificationChannelType notificationChannel) {
        NotificationCompat.Builder builder;
        if (notificationChannel != null) {
            notificationChannel.createChannel(context);
            builder = new NotificationCompat.Builder(context, notificationChannel.getChannelId());
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        return builder;
    }

    public static class GeneralChannel extends NotificationChannelType {

        @Override
        public void createChannel(Context context) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Without a notification manager service no channel can be made, so this returns
            // quietly instead of throwing.
            if (notificationManager == null) {
                return;
            }
            // An existing channel is left as it is, so repeated calls cost little, and a changed
            // name or importance here does not reach a device that already has the channel.
            if (notificationManager.getNotificationChannel(getChannelId()) != null) {
                return;
            }

            NotificationChannel channel = new NotificationChannel(getChannelId(),
                    context.getString(ResourceIds.generalChannelName),
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            channel.setShowBadge(true);
            notificationManager.createNotificationChannel(channel);
        }

        @Override
        public String getChannelId() {
            return "general_chanel";
        }
    }

    public static class ForegroundChannel extends NotificationChannelType {

        @Override
        public void createChannel(Context context) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) {
                return;
            }
            if (notificationManager.getNotificationChannel(getChannelId()) != null) {
                return;
            }

            // Low importance and no badge, unlike the general channel, which uses default
            // importance and shows a badge.
            NotificationChannel actionsChannel = new NotificationChannel(getChannelId(),
                    context.getString(ResourceIds.trackingChannelName),
                    NotificationManager.IMPORTANCE_LOW
            );
            actionsChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(actionsChannel);
        }

        @Override
        public String getChannelId() {
            return "foreground_tracking_service_chanel";
        }
    }
}
