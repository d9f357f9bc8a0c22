// Stand-in for the supplier of the measurement flag group g6_2.
package com.google.android.gms.internal.measurement;

public final class e6_2 {
    public static final e6_2 b = new e6_2();

    private final g6_2 flags = new g6_2();

    public Object zza() {
        return flags;
    }
}
