// Stand-in for ML Kit's barcode parcel of the Play services scanner: c is the raw value.
package com.google.android.gms.internal.mlkit_vision_barcode;

public final class bf {
    public final String c;

    public bf(String rawValue) {
        this.c = rawValue;
    }
}
