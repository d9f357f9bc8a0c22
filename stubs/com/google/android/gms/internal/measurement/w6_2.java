// Stand-in for the holder of the supplier of the measurement flag group x6_2.
package com.google.android.gms.internal.measurement;

public final class w6_2 {
    public static final w6_2 b = new w6_2();

    public final Source a = new Source();

    public static final class Source {
        private final x6_2 flags = new x6_2();

        public Object zza() {
            return flags;
        }
    }
}
