// Stand-in for a group of boolean measurement config flags with their defaults.
package com.google.android.gms.internal.measurement;

public final class q7_2 {
    public static final FlagValue c = new FlagValue(Boolean.FALSE);
    public static final FlagValue i = new FlagValue(Boolean.FALSE);
}
