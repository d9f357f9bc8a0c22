/*
 * count returns a Collection's size without iterating it, and 10 for any other Iterable rather
 * than its element count.
 */
package app.collections;

import com.google.android.gms.internal.mlkit_vision_common.v_2;

import java.util.Collection;

public abstract class IterableUtils extends com.google.android.gms.internal.mlkit_common.e_2 {
    public static final int count(Iterable iterable) {
        v_2.g(iterable, "<this>");
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }
}
