// Stand-in for an ML Kit telemetry record: made with the log output options of an event (not kept).
package com.google.android.gms.internal.mlkit_vision_barcode;

public final class fd {
    public fd(ed options) {
    }
}
