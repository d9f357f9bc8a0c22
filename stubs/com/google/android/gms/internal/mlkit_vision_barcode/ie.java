// Stand-in for ML Kit's barcode parcel of the bundled scanner: b is the raw value.
package com.google.android.gms.internal.mlkit_vision_barcode;

public final class ie {
    public final String b;

    public ie(String rawValue) {
        this.b = rawValue;
    }
}
