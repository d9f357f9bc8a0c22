// Stand-in for two ML Kit / CameraX helpers merged under one name: d() makes a future completed
// through a completer (CallbackToFutureAdapter.getFuture), and p() gives the event logger of a
// library, which keeps when each event was last logged and looks up the library's version.
package com.google.android.gms.internal.mlkit_vision_common;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import app.tasks.TaskImpl;
import future.FutureChain;
import future.ResultFuture;

public final class ra {
    private static final HashMap<String, ra> loggers = new HashMap<>();

    /** When each event was last logged, in elapsed-realtime milliseconds. */
    public final Map i = new HashMap();
    /** The library's version, complete from the start. */
    public final TaskImpl e = new TaskImpl();
    /** The library's name. */
    public final String g;

    private ra(la options) {
        this.g = options.a;
        e.setResult(f3.k_2.c.a(g));
    }

    /** The logger of the library options name, made once. */
    public static synchronized ra p(la options) {
        ra logger = loggers.get(options.a);
        if (logger == null) {
            logger = new ra(options);
            loggers.put(options.a, logger);
        }
        return logger;
    }

    /** A future the resolver completes through the completer it is handed. */
    public static ResultFuture d(app.concurrent.CompleterResolver resolver) {
        androidx.concurrent.futures.b_2 completer = new androidx.concurrent.futures.b_2();
        try {
            resolver.attachCompleter(completer);
        } catch (Exception e) {
            completer.b.completeExceptionally(e);
        }
        return new FutureChain(completer.b);
    }

    public static ResultFuture d(resolvers.CompleterResolver resolver) {
        androidx.concurrent.futures.b_2 completer = new androidx.concurrent.futures.b_2();
        try {
            resolver.analyzeImage(completer);
        } catch (Exception e) {
            completer.b.completeExceptionally(e);
        }
        return new FutureChain(completer.b);
    }
}
