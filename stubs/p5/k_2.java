// Stand-in for the Crashlytics core: its start time (ms) and the controller that takes the log.
package p5;

import com.google.firebase.crashlytics.internal.common.a_2;

public final class k_2 {
    public final long c = System.currentTimeMillis();
    public final a_2 f = new a_2();
}
