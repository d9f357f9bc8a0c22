// Stand-in for ML Kit's barcode parcel of the bundled scanner: b is the raw value. The stand-in
// scanner never makes one; it is only a cast target.
package com.google.android.gms.internal.mlkit_vision_barcode;

public final class ie {
    public String b;
}
