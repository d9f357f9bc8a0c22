// Stand-in for ML Kit's vision log event; c is its image info.
package com.google.android.gms.internal.mlkit_vision_common;

public final class j_2 {
    public j7_2 c;
}
