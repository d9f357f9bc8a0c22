/*
 * Byte array helpers: copyInto copies bytes from startIndex up to endIndex into destination at
 * destinationOffset, and copyOfRange2 returns a new array for a range after checking toIndex
 * against the source length.
 */
package app.collections;

import com.google.android.gms.internal.mlkit_vision_barcode.x0_2;
import com.google.android.gms.internal.mlkit_vision_common.v_2;

import java.util.Arrays;

public abstract class ByteArrayUtilsKt extends x0_2 {
    public static final void copyInto(byte[] source, int destinationOffset, int startIndex, byte[] destination, int endIndex) {
        v_2.g(source, "<this>");
        v_2.g(destination, "destination");
        // Copies endIndex minus startIndex bytes; for example, start 2 and end 5 copy three bytes.
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
    }

    public static final byte[] copyOfRange2(byte[] source, int fromIndex, int toIndex) {
        v_2.g(source, "<this>");
        x0_2.a(toIndex, source.length);
        byte[] copy = Arrays.copyOfRange(source, fromIndex, toIndex);
        v_2.f(copy, "copyOfRange(this, fromIndex, toIndex)");
        return copy;
    }
}
