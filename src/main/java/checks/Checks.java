/*
 * Static precondition checks that return their argument unchanged when it passes, so a value can
 * be checked inline.
 */
package checks;

/**
 * Argument checks that throw at once when a caller's precondition does not hold.
 */
public final class Checks {
    private Checks() {
    }

    public static Object checkNotNull(Object reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }

    /**
     * Same as checkNotNull.
     */
    public static Object verify(Object reference) {
        return checkNotNull(reference);
    }

    public static String checkNotEmpty(String value) {
        // Both null and "" fail, but whitespace such as " " passes.
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return value;
    }

    public static void checkArgument(String message, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }
}
