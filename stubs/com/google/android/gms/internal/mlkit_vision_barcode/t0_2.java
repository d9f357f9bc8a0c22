// Stand-in for the binary log encoder's fallback for a type that has no encoder. Nothing encodes
// with it here, so only the type is needed.
package com.google.android.gms.internal.mlkit_vision_barcode;

public final class t0_2 {
}
