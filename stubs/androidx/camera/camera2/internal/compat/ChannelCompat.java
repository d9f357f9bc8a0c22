// Stand-in for the notification channel helpers (Api26Impl) merged into this package: the
// fallback channel push messages use when the app names none.
package androidx.camera.camera2.internal.compat;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public final class ChannelCompat {
    public static final String FALLBACK_CHANNEL_ID = "fcm_fallback_notification_channel";

    private ChannelCompat() {
    }

    public static NotificationChannel findFallbackChannel(NotificationManager manager) {
        return manager.getNotificationChannel(FALLBACK_CHANNEL_ID);
    }

    public static NotificationChannel buildChannel(String name) {
        return new NotificationChannel(FALLBACK_CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
    }
}
