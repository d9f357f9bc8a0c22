// Stand-in for ML Kit's logger options: library name (a). Whether Firelog is on and the event type
// are not kept.
package com.google.android.gms.internal.mlkit_vision_common;

public final class la {
    public final String a;

    public la(String library, boolean enableFirelog, int firelogEventType) {
        this.a = library;
    }
}
