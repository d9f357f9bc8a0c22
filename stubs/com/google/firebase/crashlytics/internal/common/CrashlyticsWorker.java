// Stand-in for the Crashlytics background worker: runs submitted tasks one at a time, in order.
package com.google.firebase.crashlytics.internal.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CrashlyticsWorker {
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Crashlytics-Worker");
        t.setDaemon(true);
        return t;
    });

    public void B(Runnable task) {
        executor.execute(task);
    }
}
