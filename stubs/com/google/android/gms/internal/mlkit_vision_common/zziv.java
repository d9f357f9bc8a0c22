// Stand-in for ML Kit's logged event names.
package com.google.android.gms.internal.mlkit_vision_common;

public enum zziv {
    INPUT_IMAGE_CONSTRUCTION
}
