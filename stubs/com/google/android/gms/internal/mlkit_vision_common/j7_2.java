// Stand-in for ML Kit's logged image info, copied from the event builder (androidx's n4_2):
// duration, input kind, format, byte size, width, height and rotation.
package com.google.android.gms.internal.mlkit_vision_common;

import androidx.appcompat.widget.n4_2;

public final class j7_2 {
    public final Object durationMs;
    public final Object inputKind;
    public final Object format;
    public final int byteSize;
    public final int width;
    public final int height;
    public final int rotation;

    public j7_2(n4_2 builder) {
        this.durationMs = builder.a;
        this.inputKind = builder.b;
        this.format = builder.c;
        this.byteSize = builder.d;
        this.width = builder.e;
        this.height = builder.f;
        this.rotation = builder.g;
    }

    @Override
    public String toString() {
        return "image{" + inputKind + " " + format + " " + width + "x" + height + " rotation " + rotation + ", " + byteSize + " bytes, " + durationMs + " ms}";
    }
}
