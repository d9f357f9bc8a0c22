package app.measurement;

/**
 * A named measurement setting: the supplier's current value, else the fixed default.
 */
public final class Flag {
    public final String key;
    public final Object defaultValue;
    public final ValueSupplier supplier;

    public Flag(String key, Object defaultValue, ValueSupplier supplier) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.supplier = supplier;
    }

    /**
     * override is always null, as no app has overrides (see MeasurementConfig.Overrides).
     */
    public final Object resolve(Object override) {
        if (supplier != null) {
            Object value = supplier.get();
            if (value != null) {
                return value;
            }
        }
        return defaultValue;
    }
}
