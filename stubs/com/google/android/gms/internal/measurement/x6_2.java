// Stand-in for the measurement flag group read by the engagement timer (no flags are read).
package com.google.android.gms.internal.measurement;

public final class x6_2 {
}
