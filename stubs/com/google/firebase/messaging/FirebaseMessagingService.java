// Stand-in for Firebase Cloud Messaging's service base. No push service delivers anything here: a
// message reaches c() only when a caller starts the service with one (the intent's extras are the
// message data), and a token reaches d() when the intent carries the NEW_TOKEN action and a
// "token" extra.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import push.PushMessage;

public abstract class FirebaseMessagingService extends Service {
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    /** A push message arrived. */
    public void c(PushMessage message) {
    }

    /** The push token changed. */
    public void d(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
            if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
                d(extras.getString("token"));
            } else {
                c(new PushMessage(extras));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
