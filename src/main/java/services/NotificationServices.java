/*
 * Returns the platform notification service from a context, typed as Object, so callers must cast
 * it.
 */
package services;

import android.content.Context;

/**
 * System services used for notifications.
 */
public final class NotificationServices {

    private NotificationServices() {
    }

    public static Object getNotificationManager(Context context) {
        return context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
