package notifications;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Posts notifications through the platform manager. Notifications that ask for the side channel
 * go to one shared worker, made under sideChannelLock on first use.
 */
public final class NotifManager {
    public static final Object sideChannelLock = new Object();
    public static SideChannelWorker sideChannelWorker;

    public final Context context;
    public final NotificationManager manager;

    public NotifManager(Context context) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
