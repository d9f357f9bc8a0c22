/*
 * Thin static wrappers around single calls on Notification.Builder, NotificationChannel, Canvas
 * and the three activities' registerReceiver. The methods share no state and need no call order;
 * each either returns the builder it was given, for chaining, or returns nothing. The wrapped
 * constructors and methods come from API level 26 onward, so callers must check the platform
 * version before using them. Several fix a constant argument, such as high importance, public
 * lockscreen visibility or a receiver flag, so the caller only supplies the object to change.
 */
package app.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.syvoto.time4eid.app.activity.LoginActivity;
import com.syvoto.time4eid.app.activity.MainActivity;
import com.syvoto.time4eid.app.activity.OobActivity;

import app.listeners.MainBroadcastReceiver;
import app.monitor.AppEventReceiver;

public abstract class NotificationHelper {


    public static Notification.Builder setBadgeIconNone(Notification.Builder builder) {
        // Badge icon type 0 is Notification.BADGE_ICON_NONE.
        return builder.setBadgeIconType(0);
    }

    public static Notification.Builder createBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    public static NotificationChannel createChannel(String id, String name) {
        // The channel starts at IMPORTANCE_HIGH; setChannelHighImportance sets that same level on
        // an existing channel.
        return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static void noOp() {}

    public static void setGroupAlertSilent(Notification.Builder builder) {
        // Group alert behavior 0 is Notification.GROUP_ALERT_ALL, so both group summaries and
        // children may alert.
        builder.setGroupAlertBehavior(0);
    }

    public static void setChannelHighImportance(NotificationChannel channel) {
        channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
    }

    public static void clipOutRect(Canvas canvas, RectF secureClipRect) {
        canvas.clipOutRect(secureClipRect);
    }

    public static void registerLoginReceiver(LoginActivity activity, AppEventReceiver br, IntentFilter intentFilter) {
        // Flag 4 is the same value as Context.RECEIVER_NOT_EXPORTED used by the other two register
        // methods.
        activity.registerReceiver(br, intentFilter, 4);
    }

    public static void registerMainReceiver(MainActivity activity, MainBroadcastReceiver br, IntentFilter intentFilter) {
        activity.registerReceiver(br, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void registerOobReceiver(OobActivity activity, AppEventReceiver br, IntentFilter intentFilter) {
        activity.registerReceiver(br, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static Notification.Builder clearShortcutId(Notification.Builder builder) {
        return builder.setShortcutId(null);
    }

    public static Notification.Builder clearSettingsText(Notification.Builder builder) {
        return builder.setSettingsText(null);
    }

    public static void enableVibration(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    public static void enableLights(NotificationChannel channel) {
        channel.enableLights(true);
    }

    public static Notification.Builder setTimeoutAfter(Notification.Builder builder) {
        return builder.setTimeoutAfter(0L);
    }

    public static void setLockscreenPublic(NotificationChannel channel) {
        // Lockscreen visibility 1 is Notification.VISIBILITY_PUBLIC.
        channel.setLockscreenVisibility(1);
    }


}
