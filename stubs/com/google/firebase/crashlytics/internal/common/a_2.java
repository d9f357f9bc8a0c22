// Stand-in for the Crashlytics controller: keeps the last log lines on the device; no report is
// ever sent. Its worker d runs the log tasks in order.
package com.google.firebase.crashlytics.internal.common;

import java.util.ArrayDeque;

public final class a_2 {
    static final int MAX_LINES = 64;

    public final CrashlyticsWorker d = new CrashlyticsWorker();
    public final ArrayDeque<String> lines = new ArrayDeque<>();

    public synchronized void log(long time, String message) {
        if (lines.size() == MAX_LINES) {
            lines.removeFirst();
        }
        lines.addLast(time + " " + message);
    }
}
