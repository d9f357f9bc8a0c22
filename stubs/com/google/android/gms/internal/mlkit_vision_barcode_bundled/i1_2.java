// Stand-in for an ML Kit internal interface that the app's classes implement; it asks for no
// methods.
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public interface i1_2 {
}
