// Stand-in for ML Kit's logged image formats.
package com.google.android.gms.internal.mlkit_vision_common;

public enum zzii {
    UNKNOWN_FORMAT,
    NV16,
    NV21,
    YV12,
    YUV_420_888,
    BITMAP
}
