// Stand-in for the binary log encoder's context: the stream a log is written to, with the encoders
// by type and the fallback. The telemetry encoders add no fields, so nothing is written to it and
// the stand-in keeps none of these.
package com.google.android.gms.internal.mlkit_vision_barcode;

import java.io.OutputStream;
import java.util.Map;

public final class s0_2 {
    public s0_2(OutputStream out, Map objectEncoders, Map valueEncoders, t0_2 fallback) {
    }
}
