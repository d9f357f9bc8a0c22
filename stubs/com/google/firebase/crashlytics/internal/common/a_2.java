// Stand-in for the Crashlytics controller: no report is ever sent, so the log lines are not kept.
// Its worker d runs the log tasks in order.
package com.google.firebase.crashlytics.internal.common;

public final class a_2 {
    public final CrashlyticsWorker d = new CrashlyticsWorker();

    /** The stand-in keeps nothing: the line is dropped. */
    public void log(long time, String message) {
    }
}
