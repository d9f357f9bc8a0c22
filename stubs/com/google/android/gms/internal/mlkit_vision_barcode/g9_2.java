// Stand-in for an ML Kit telemetry record type (only named).
package com.google.android.gms.internal.mlkit_vision_barcode;

public final class g9_2 {
}
