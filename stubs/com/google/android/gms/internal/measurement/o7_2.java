// Stand-in for the supplier of the measurement flag group q7_2.
package com.google.android.gms.internal.measurement;

public final class o7_2 {
    public static final o7_2 b = new o7_2();

    private final q7_2 flags = new q7_2();

    public Object zza() {
        return flags;
    }
}
