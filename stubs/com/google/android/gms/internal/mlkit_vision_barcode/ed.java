// Stand-in for an ML Kit telemetry setting: the options of one log output (h, whether it is JSON;
// f, a flag the logger sets), made with its kind (not kept).
package com.google.android.gms.internal.mlkit_vision_barcode;

public final class ed {
    public Boolean f;
    public boolean h;

    public ed(int kind) {
    }
}
