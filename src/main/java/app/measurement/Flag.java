package app.measurement;

/**
 * A named measurement setting: an app's override text wins, else the supplier's current value,
 * else the fixed default.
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
     * override is parsed to the default's type; text that does not parse falls back to the
     * default.
     */
    public final Object resolve(Object override) {
        if (override != null) {
            String text = override.toString();
            try {
                if (defaultValue instanceof Boolean) {
                    return Boolean.valueOf(text);
                } else if (defaultValue instanceof Integer) {
                    return Integer.valueOf(text);
                } else if (defaultValue instanceof Long) {
                    return Long.valueOf(text);
                }
                return text;
            } catch (NumberFormatException ignored) {
                // falls through to the default
            }
        }
        if (supplier != null) {
            Object value = supplier.get();
            if (value != null) {
                return value;
            }
        }
        return defaultValue;
    }
}
