// Stand-in for ML Kit's per-library logger: one per library name; it writes to the Android log.
package com.google.android.gms.internal.mlkit_vision_barcode;

import android.util.Log;

import java.util.HashMap;

public final class le {
    private static final HashMap<String, le> loggers = new HashMap<>();

    public final String library;

    private le(String library) {
        this.library = library;
    }

    /** The logger of library, made once. */
    public static synchronized le i(String library) {
        le logger = loggers.get(library);
        if (logger == null) {
            logger = new le(library);
            loggers.put(library, logger);
        }
        return logger;
    }

    public void log(String event) {
        Log.d("MlKit", library + ": " + event);
    }
}
