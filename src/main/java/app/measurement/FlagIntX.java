/*
 * Singleton ValueSupplier that narrows a third Long holder value to an Integer. Out-of-range
 * values wrap on the int cast.
 */
package app.measurement;

import com.google.android.gms.internal.measurement.e6_2;
import com.google.android.gms.internal.measurement.g6_2;

public final class FlagIntX implements ValueSupplier {
    public static final FlagIntX INSTANCE = new FlagIntX();
    @Override
    public final Object get() {
        ((g6_2) e6_2.b.zza()).getClass();
        return Integer.valueOf((int) ((Long) g6_2.x.b()).longValue());
    }
}
