/*
 * Registers a low-importance channel named after the app, then builds an ongoing notification on
 * that channel with the app icon and the app name as its title. The channel is registered on every
 * call, before the builder refers to its id.
 */
package com.quasavio.taksojuht.ee.ui.util;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.quasavio.taksojuht.ee.R;

/**
 * Builds the app's notifications, creating their channel first.
 */
public final class NotificationsUtil {

    private NotificationsUtil() {
    }

    /** The ongoing notification shown while the app works in the foreground. */
    public static Notification buildOngoingNotification(Context context) {
        final String channelId = context.getString(R.string.default_notification_channel_id);
        // Registering an id that already exists adds no second channel, so repeated calls still
        // leave one.
        NotificationManagerCompat.from(context).createNotificationChannel(
                new NotificationChannelCompat.Builder(channelId, NotificationManagerCompat.IMPORTANCE_LOW)
                        .setName(context.getString(R.string.app_name))
                        .build());
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setOngoing(true)
                .build();
    }
}
