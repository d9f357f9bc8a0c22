// Stand-in for an ML Kit telemetry record type; the app names it for a detector's options and to
// register its encoder.
package com.google.android.gms.internal.mlkit_vision_barcode;

public final class d2 {
}
