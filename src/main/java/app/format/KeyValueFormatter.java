package app.format;

/**
 * Builds "key=value"-style texts from their parts.
 */
public final class KeyValueFormatter {
    private KeyValueFormatter() {
    }

    public static String concat(String key, String separator, String value) {
        return key + separator + value;
    }

    public static String join(String key, String separator, String value) {
        return key + separator + value;
    }

    /**
     * key + separator, left open for the value.
     */
    public static StringBuilder join(String key, String separator) {
        return new StringBuilder(key).append(separator);
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
