// Stand-in for the Firebase Performance helper that the shrinker merged under this name: it ends
// the measurement of a request that failed with an IOException (the real spongycastle package
// holds no such class).
package org.spongycastle.jcajce.provider.digest;

import com.google.firebase.perf.util.e_2;

import metrics.NetworkMetric;

public final class a_2 {

    /** The completion time goes to the first metric from the timer; the second is then ended. */
    public static void r(e_2 timer, NetworkMetric timed, NetworkMetric ended) {
        timed.setTimeToResponseCompleted(timer.a());
        ended.build();
    }
}
