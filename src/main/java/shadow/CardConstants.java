package shadow;

/**
 * Geometry of a card's shadow padding.
 */
public final class CardConstants {
    /** cos 45°: the part of a rounded corner's radius that the corner arc covers. */
    public static final double SHADOW_MULTIPLIER = Math.cos(Math.toRadians(45));
    /** The extra inset of the shadow on each side, in pixels. */
    public static final int INSET = 0;
    /** The vertical shadow is this much larger than the horizontal one. */
    private static final float VERTICAL_SHADOW_FACTOR = 1.5f;

    private CardConstants() {
    }

    /** The top and bottom padding for a shadow of maxShadowSize around corners of cornerRadius. */
    public static float calculateVerticalPadding(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            return (float) (maxShadowSize * VERTICAL_SHADOW_FACTOR + (1 - SHADOW_MULTIPLIER) * cornerRadius);
        }
        return maxShadowSize * VERTICAL_SHADOW_FACTOR;
    }
}
