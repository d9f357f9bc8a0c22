// Stand-in for ML Kit's task executor: c() is the shared background worker (one thread, in order).
package com.google.mlkit.common.sdkinternal;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class a_2 {
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "MLKit-Worker");
        t.setDaemon(true);
        return t;
    });

    private a_2() {
    }

    public static Executor c() {
        return worker;
    }
}
