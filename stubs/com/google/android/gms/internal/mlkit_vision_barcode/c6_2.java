// Stand-in for an ML Kit telemetry encoder (see TelemetryEncoder).
package com.google.android.gms.internal.mlkit_vision_barcode;

public final class c6_2 {
    public static final TelemetryEncoder a = new TelemetryEncoder();
}
