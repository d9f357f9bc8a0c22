// Stand-in for the camera library's logger check: whether debug logging is on for a tag.
package com.google.android.gms.internal.mlkit_vision_barcode;

import android.util.Log;

public final class s9_2 {
    private s9_2() {
    }

    public static boolean e(String tag) {
        // Tags above 23 characters are refused before API 24, so only the first 23 are asked for.
        return Log.isLoggable(tag.length() > 23 ? tag.substring(0, 23) : tag, Log.DEBUG);
    }
}
