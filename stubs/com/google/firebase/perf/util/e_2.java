// Stand-in for Firebase Performance's timer: a start mark (field a, wall clock in microseconds)
// and the microseconds elapsed since it (a()), measured on the monotonic clock.
package com.google.firebase.perf.util;

import java.util.concurrent.TimeUnit;

public final class e_2 {
    public long a;
    public long b;

    public e_2() {
        d();
    }

    /** Restarts the timer now. */
    public void d() {
        a = TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis());
        b = TimeUnit.NANOSECONDS.toMicros(System.nanoTime());
    }

    public long a() {
        return TimeUnit.NANOSECONDS.toMicros(System.nanoTime()) - b;
    }
}
