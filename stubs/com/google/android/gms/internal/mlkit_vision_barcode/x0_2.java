// Stand-in for library helpers: a range check for array copies and a stable id for this device.
package com.google.android.gms.internal.mlkit_vision_barcode;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class x0_2 {
    /** Throws when toIndex lies past the end of an array of the given size. */
    public static void a(int toIndex, int size) {
        if (toIndex > size) {
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
        }
    }

    /**
     * A UUID for this device: derived from the system's Android id, or, where the system has none,
     * made once at random and kept in the app's preferences.
     */
    public static UUID e(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null && !androidId.isEmpty()) {
            return UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
        }
        SharedPreferences prefs = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
        synchronized (x0_2.class) {
            String stored = prefs.getString("uuid", null);
            if (stored == null) {
                stored = UUID.randomUUID().toString();
                prefs.edit().putString("uuid", stored).commit();
            }
            return UUID.fromString(stored);
        }
    }
}
