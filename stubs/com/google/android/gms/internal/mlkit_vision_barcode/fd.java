// Stand-in for an ML Kit telemetry record: the log output options of an event.
package com.google.android.gms.internal.mlkit_vision_barcode;

public final class fd {
    public final ed a;

    public fd(ed options) {
        this.a = options;
    }
}
