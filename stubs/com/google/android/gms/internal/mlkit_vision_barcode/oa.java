// Stand-in for an ML Kit telemetry record: one logged event, made from its event builder (not kept).
package com.google.android.gms.internal.mlkit_vision_barcode;

import androidx.appcompat.widget.n4_2;

public final class oa {
    public oa(n4_2 event) {
    }
}
