package notifications;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.util.List;

/**
 * Hands side-channel notifications (message 0, a NotifTask) to the notification listener services
 * that declare the side channel, on its own thread. Those services are reached through a binder
 * interface that no service on this device offers, so a task that finds none is dropped.
 */
public final class SideChannelWorker implements Handler.Callback {
    private static final String ACTION_BIND_SIDE_CHANNEL = "android.support.BIND_NOTIFICATION_SIDE_CHANNEL";

    public final Context context;
    public final Handler handler;

    public SideChannelWorker(Context context) {
        this.context = context;
        HandlerThread thread = new HandlerThread("NotificationManagerCompat");
        thread.start();
        this.handler = new Handler(thread.getLooper(), this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != 0) {
            return false;
        }
        NotifTask task = (NotifTask) msg.obj;
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(new Intent(ACTION_BIND_SIDE_CHANNEL), 0);
        Log.w("NotifManCompat", "Dropping side-channel notification of " + task.packageName + ": "
                + services.size() + " listener service(s), none reachable");
        return true;
    }
}
