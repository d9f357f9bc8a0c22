/*
 * Singleton ValueSupplier that returns a Long from another static holder field. It is unboxed and
 * re-boxed, so null throws.
 */
package app.measurement;

import com.google.android.gms.internal.measurement.e6_2;
import com.google.android.gms.internal.measurement.g6_2;

public final class FlagLongR implements ValueSupplier {
    public static final FlagLongR INSTANCE = new FlagLongR();
    @Override
    public final Object get() {
        ((g6_2) e6_2.b.zza()).getClass();
        return Long.valueOf(((Long) g6_2.r.b()).longValue());
    }
}
