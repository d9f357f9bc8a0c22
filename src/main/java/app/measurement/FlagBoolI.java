/*
 * Singleton ValueSupplier that reads a different Boolean holder field and re-boxes it. A null
 * stored value throws on unboxing.
 */
package app.measurement;

import com.google.android.gms.internal.measurement.o7_2;
import com.google.android.gms.internal.measurement.q7_2;

public final class FlagBoolI implements ValueSupplier {
    public static final FlagBoolI INSTANCE = new FlagBoolI();
    @Override
    public final Object get() {
        ((q7_2) o7_2.b.zza()).getClass();
        return Boolean.valueOf(((Boolean) q7_2.i.b()).booleanValue());
    }
}
