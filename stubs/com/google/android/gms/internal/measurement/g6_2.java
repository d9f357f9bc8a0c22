// Stand-in for a group of measurement config flags (numbers and a string) with their defaults.
package com.google.android.gms.internal.measurement;

public final class g6_2 {
    public static final FlagValue b = new FlagValue(0L);
    public static final FlagValue i = new FlagValue(0L);
    public static final FlagValue x = new FlagValue(0L);
    public static final FlagValue J = new FlagValue(0L);
    public static final FlagValue r = new FlagValue(0L);
    public static final FlagValue t = new FlagValue(0L);
    public static final FlagValue v = new FlagValue(0L);
    public static final FlagValue I = new FlagValue("");
}
