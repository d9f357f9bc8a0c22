/*
 * Singleton ValueSupplier that reads a Long from a static holder and narrows it to int, so values
 * beyond int range wrap.
 */
package app.measurement;

import com.google.android.gms.internal.measurement.e6_2;
import com.google.android.gms.internal.measurement.g6_2;

public final class FlagIntB implements ValueSupplier {
    public static final FlagIntB INSTANCE = new FlagIntB();
    @Override
    public final Object get() {
        ((g6_2) e6_2.b.zza()).getClass();
        return Integer.valueOf((int) ((Long) g6_2.b.b()).longValue());
    }
}
