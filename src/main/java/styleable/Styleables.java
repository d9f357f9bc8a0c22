package styleable;

/**
 * Attribute sets read from complex color resources, in ascending attribute id order as
 * obtainAttributes needs; the index of each attribute is its position here.
 */
public final class Styleables {
    /** A gradient: 0 startColor, 1 endColor, 2 type, 3 centerX, 4 centerY, 5 gradientRadius,
     * 6 tileMode, 7 centerColor, 8 startX, 9 startY, 10 endX, 11 endY. */
    public static final int[] GRADIENT_COLOR = {
            android.R.attr.startColor, android.R.attr.endColor, android.R.attr.type,
            android.R.attr.centerX, android.R.attr.centerY, android.R.attr.gradientRadius,
            android.R.attr.tileMode, android.R.attr.centerColor, android.R.attr.startX,
            android.R.attr.startY, android.R.attr.endX, android.R.attr.endY};

    /** An item of a gradient: 0 color, 1 offset. */
    public static final int[] GRADIENT_COLOR_ITEM = {android.R.attr.color, android.R.attr.offset};

    /** An item of a color state list: 0 color, 1 alpha. */
    public static final int[] COLOR_STATE_LIST_ITEM = {android.R.attr.color, android.R.attr.alpha};

    private Styleables() {
    }
}
