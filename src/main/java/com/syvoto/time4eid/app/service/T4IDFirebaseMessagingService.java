/*
 * Handles incoming push messages and new push tokens. For the four known message types it first
 * checks the optional uid against the logged-in user. If the history screen is open, an
 * oob-refresh or oob message updates that screen directly. Otherwise it builds a MainActivity
 * intent that carries every data entry, wraps it in a PendingIntent and posts a notification under
 * the fixed id 1000. Both paths rely on shared statics: the application context, the
 * HistoryActivity instance and the notification side-channel worker.
 */
package com.syvoto.time4eid.app.service;

import com.syvoto.time4eid.sdk.v2.models.UserSession;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.syvoto.time4eid.sdk.v2.utils.T4Crypto;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.Time4eIDApp;
import com.syvoto.time4eid.app.activity.HistoryActivity;
import com.syvoto.time4eid.app.activity.MainActivity;
import com.syvoto.time4eid.sdk.v2.models.ConfigStore;
import com.syvoto.time4eid.sdk.v2.models.T4PushAuthentication;

import app.remote.callbacks.T4ID;
import app.tasks.TaskCallbacks;
import push.PushCallback;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

import collection.ApiResponse;

import push.PushMessage;

import notifications.NotificationBuilder;
import notifications.NotifManager;
import notifications.NotifTask;
import notifications.SideChannelWorker;

public class T4IDFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Handles the push message types oob, oob-refresh, status and init.
     */
    @Override
    public final void c(PushMessage remoteMessage) {
        String from = remoteMessage.rawBundle.getString("from");

        if (((ApiResponse)remoteMessage.getData()).size > 0) {
            Objects.toString(remoteMessage.getData());
        }

        Map<String, String> data = remoteMessage.getData();

        NotificationManager m = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String message = "";
        String content = "";
        Intent intent = null;
        UserSession sessionUI = new UserSession();

        // A message with no message key, or with any other value, skips the whole block below and
        // produces nothing.
        String messageType = (String) ((ApiResponse) data).getOrDefault("message", null);

        if (messageType != null && (messageType.equals("oob-refresh") || messageType.equals("init")
            || messageType.equals("status") || messageType.equals("oob"))) {

            // The uid check only applies when uid is present. It must then equal, byte for byte,
            // T4Crypto.sha256 applied to the logged-in username's bytes. Otherwise, or with no user logged
            // in, the push is dropped.
            String uid = (String) ((ApiResponse) data).getOrDefault("uid", null);
            if(uid != null)
            {
                byte[] digest = Base64.decode(uid, Base64.NO_WRAP);
                String username = ConfigStore.getUserLogged();
                String type =  ConfigStore.getConfig("loginType");
                if(type != null){
                    int typeInt = new Integer(type);
                }
                if(TextUtils.isEmpty(username))
                    return;
                // getBytes uses the platform default charset, so the digests match only when the
                // sender hashed the username with the same byte encoding.
                byte [] usernameDigest = T4Crypto.sha256(username.getBytes());
                if(!Arrays.equals(usernameDigest, digest))
                    return;
            }

            // With the history screen open, an oob-refresh updates one stored authentication in
            // place and shows no notification; with the screen closed, the same type goes on to
            // the notification path.
            if (messageType.equals("oob-refresh") && HistoryActivity.instance != null) {
                String transactionId = null;
                // The id key is matched ignoring case; if several keys match, the last one in
                // iteration order wins, and if none match the lookup runs with a null id.
                for (Map.Entry<String, String> e : data.entrySet()) {
                    if(e.getKey().equalsIgnoreCase("id"))
                        transactionId = e.getValue();
                }
                HistoryActivity activity = HistoryActivity.instance;
                T4PushAuthentication authentication = T4PushAuthentication.findByTransactionId(transactionId);
                if (authentication != null) {
                    authentication.updateStatus(new TaskCallbacks(activity, 2));
                }
                return;
            } else if(messageType.equals("oob") && HistoryActivity.instance != null) {
                // A new oob message while the history screen is open only reloads its transaction
                // list; it does not post a notification.
                HistoryActivity.instance.loadTransactions(false);
                return;
            } else {
                intent = new Intent(Time4eIDApp.context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                // Every entry, including message and uid, is copied as a string extra so that
                // MainActivity receives the full push payload.
                for (Map.Entry<String, String> e : data.entrySet()) {
                    intent.putExtra(e.getKey(), e.getValue());
                }
                // The action tells MainActivity which push arrived. Only oob sets body text and
                // also starts a fetch of pending transactions; the other types leave the content
                // empty.
                switch (messageType) {
                    case "oob-refresh":
                        intent.setAction("oob-refresh");

                        message = Time4eIDApp.context.getString(R.string.push_title_oob_update);
                        break;
                    case "oob":
                        intent.setAction("oob");

                        message = Time4eIDApp.context.getString(R.string.push_title_oob);
                        content = Time4eIDApp.context.getString(R.string.push_msg);
                        T4PushAuthentication.getPendingTransactions(new PushCallback(20));
                        break;
                    case "init":
                        intent.setAction("pushEnrollmentResult");

                        message = Time4eIDApp.context.getString(R.string.push_title);
                        break;
                    case "status":
                        intent.setAction("pushTokenStatus");

                        message = Time4eIDApp.context.getString(R.string.push_title_status);
                        break;
                    default:
                        Log.e("a", "Push message not recognized");
                        return;
                }
            }

            // restrict the intent to this application's package
            intent.setPackage(Time4eIDApp.context.getPackageName());

            PendingIntent contentIntent;
            int sdkVersion = Build.VERSION.SDK_INT;
            // FLAG_IMMUTABLE exists only from API 23, hence the split. FLAG_UPDATE_CURRENT makes
            // each push replace the extras of the pending intent with request code 0 rather than
            // reuse the old ones.
            if (sdkVersion >= Build.VERSION_CODES.M) {
                contentIntent = PendingIntent.getActivity(Time4eIDApp.context, 0, intent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                contentIntent = PendingIntent.getActivity(Time4eIDApp.context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }

            NotificationChannel channel = null;
            String channelId = Time4eIDApp.context.getString(R.string.channel_id);
            // Notification channels exist only from API 26, so on newer devices a missing channel
            // is created through the application class before the notification is built.
            if (sdkVersion >= Build.VERSION_CODES.O) {
                Objects.requireNonNull(m);
                channel = m.getNotificationChannel(channelId);
                if (channel == null) {
                    channel = Time4eIDApp.createNotificationChannel2();
                }
            }

            NotificationBuilder l = new NotificationBuilder(Time4eIDApp.context,channelId);
            l.contentTitle = NotificationBuilder.limitLength(message);
            l.contentText = NotificationBuilder.limitLength(content);
            l.notification.icon = R.drawable.ic_toolbar;
            l.setLargeIcon(BitmapFactory.decodeResource(Time4eIDApp.context.getResources(), R.drawable.ic_push));
            l.contentIntent = contentIntent;
            l.notification.defaults = Notification.DEFAULT_ALL;
            l.notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            l.priority = Notification.PRIORITY_HIGH;

            // The channel id is set on the builder only when a channel was found or created on API
            // 26 and above.
            if (sdkVersion >= Build.VERSION_CODES.O && channel != null) {
                l.channelId = channelId;
            }

            Notification b = l.build();
            // Auto-cancel is added to the built notification so that tapping it dismisses it.
            b.flags |= Notification.FLAG_AUTO_CANCEL;
            Context context = Time4eIDApp.context;
            NotifManager manager = new NotifManager(context);
            Bundle extras = b.extras;
            // When the built notification asks for the support library side channel, it is queued
            // to the shared worker, and any posted notification with id 1000 is cancelled.
            if (extras != null && extras.getBoolean("android.support.useSideChannel")) {
                NotifTask task = new NotifTask(context.getPackageName(), b);
                synchronized (NotifManager.sideChannelLock) {
                    // The worker is created lazily under sideChannelLock and then reused by later
                    // pushes.
                    if (NotifManager.sideChannelWorker == null) {
                        NotifManager.sideChannelWorker = new SideChannelWorker(context.getApplicationContext());
                    }
                    NotifManager.sideChannelWorker.handler.obtainMessage(0, task).sendToTarget();
                }
                manager.manager.cancel(null,1000);
            } else {
                // Posting under the fixed id 1000 means each new push replaces the previous
                // notification rather than adding another one.
                manager.manager.notify(null,1000,b);
            }
        }
    }

    @Override
    public final void d(final String token) {

        // The token is stored only when both SDK statics are set and a logged-in username exists;
        // otherwise this method drops it.
        boolean loggedIn = T4ID.appContext != null && T4ID.sdkSession != null;
        if (loggedIn) {
            String username = ConfigStore.getUserLogged();
            String type =  ConfigStore.getConfig("loginType");
                if(type != null){
                    int typeInt = new Integer(type);
                }
            if (username != null) {
                new UserSession();
                UserSession.setPushToken(token);
            }
        }
    }
}
