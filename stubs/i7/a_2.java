// Stand-in for ML Kit's preconditions.
package i7;

public final class a_2 {
    private a_2() {
    }

    /** IllegalArgumentException with message unless condition holds. */
    public static void b(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
