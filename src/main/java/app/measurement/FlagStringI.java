/*
 * Singleton ValueSupplier that returns a String read from a static holder field. Unlike the
 * numeric suppliers, a null value passes through.
 */
package app.measurement;

import com.google.android.gms.internal.measurement.e6_2;
import com.google.android.gms.internal.measurement.g6_2;

public final class FlagStringI implements ValueSupplier {
    public static final FlagStringI INSTANCE = new FlagStringI();
    @Override
    public final Object get() {
        ((g6_2) e6_2.b.zza()).getClass();
        return (String) g6_2.I.b();
    }
}
