// Stand-in for Firebase Cloud Messaging's entry point. There is no push service here: the stand-in
// hands out a token it generates itself (one per process), ignores the auto-init setting, and runs
// token work on its own executor. Nothing is sent anywhere.
package com.google.firebase.messaging;

import java.security.SecureRandom;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.network.HexJsonUtils;
import service.ServiceHolder;

public final class FirebaseMessaging {
    private static FirebaseMessaging instance;

    /** The executor that token requests run on. */
    public final ExecutorService f = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Firebase-Messaging");
        t.setDaemon(true);
        return t;
    });
    private String token;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public static FirebaseMessaging c() {
        return getInstance();
    }

    /** There is no push service to start, so the setting is not kept. */
    public void setAutoInitEnabled(boolean enabled) {
    }

    public void f(boolean enabled) {
        setAutoInitEnabled(enabled);
    }

    /**
     * The push token: made on the first request, then the same for the life of the process.
     * Blocking calls belong on the executor f.
     */
    public synchronized String blockingGetToken() {
        if (token == null) {
            byte[] bytes = new byte[24];
            new SecureRandom().nextBytes(bytes);
            token = "standin:" + HexJsonUtils.toHexString(bytes, false);
        }
        return token;
    }

    /**
     * Schedules the holder's sync with the push service after delaySeconds. There is no push service
     * to sync with, so nothing is scheduled.
     */
    public static void b(ServiceHolder holder, long delaySeconds) {
    }
}
