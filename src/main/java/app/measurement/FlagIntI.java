/*
 * Singleton that returns another Long-backed setting as an Integer. The (int) cast keeps only the
 * low 32 bits, so large values wrap around.
 */
package app.measurement;

import com.google.android.gms.internal.measurement.e6_2;
import com.google.android.gms.internal.measurement.g6_2;

// --- Flags instance wrappers (pattern repeated per type) ---
public final class FlagIntI implements ValueSupplier {
    public static final FlagIntI INSTANCE = new FlagIntI();
    @Override
    public final Object get() {
        ((g6_2) e6_2.b.zza()).getClass();
        return Integer.valueOf((int) ((Long) g6_2.i.b()).longValue());
    }
}
