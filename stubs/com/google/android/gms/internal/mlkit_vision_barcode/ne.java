// Stand-in for the ML Kit logger's setup check, run before each log is built. Nothing is logged
// anywhere here, so there is nothing to set up.
package com.google.android.gms.internal.mlkit_vision_barcode;

public final class ne {
    private ne() {
    }

    public static void h() {
    }
}
