package graphics;

/**
 * Colour arithmetic.
 */
public final class ColorHelper {

    private ColorHelper() {
    }

    /** color with its alpha replaced by alpha (0 to 255). */
    public static int withAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | (alpha << 24);
    }
}
