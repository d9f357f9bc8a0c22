// Stand-in for Firebase Performance's connection instrumentation. No metrics are collected or
// sent, so the connection is handed back as it is.
package com.google.firebase.perf.network;

import java.net.URLConnection;

public final class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(URLConnection connection) {
        return connection;
    }
}
