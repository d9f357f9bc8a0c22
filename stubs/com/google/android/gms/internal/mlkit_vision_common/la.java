// Stand-in for ML Kit's logger options: library name, whether Firelog is on, and event type.
package com.google.android.gms.internal.mlkit_vision_common;

public final class la {
    public final String a;
    public final boolean b;
    public final int c;

    public la(String library, boolean enableFirelog, int firelogEventType) {
        this.a = library;
        this.b = enableFirelog;
        this.c = firelogEventType;
    }
}
