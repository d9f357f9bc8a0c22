package notifications;

import android.app.Notification;

/**
 * A notification of an app queued for the side channel.
 */
public final class NotifTask {
    public final String packageName;
    public final Notification notification;

    public NotifTask(String packageName, Notification notification) {
        this.packageName = packageName;
        this.notification = notification;
    }
}
