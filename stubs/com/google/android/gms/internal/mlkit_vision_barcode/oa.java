// Stand-in for an ML Kit telemetry record: one logged event, built from its event builder.
package com.google.android.gms.internal.mlkit_vision_barcode;

import androidx.appcompat.widget.n4_2;

public final class oa {
    public final n4_2 a;

    public oa(n4_2 event) {
        this.a = event;
    }
}
