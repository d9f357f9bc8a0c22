// Stand-in for ML Kit's logged kinds of image input.
package com.google.android.gms.internal.mlkit_vision_common;

public enum zzio {
    ANDROID_MEDIA_IMAGE
}
