/*
 * Draws a rounded rectangle with one anti-aliased paint. The rectangle is recomputed only in
 * updateState, which onBoundsChange calls. Changing radius, shadowSize or the padding flags has no
 * effect until the next bounds change or an explicit updateState call.
 */
package shadow;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A card's background: a rounded rectangle in one colour, inset by the shadow size when the card
 * uses compat padding.
 */
public final class CardDrawable extends Drawable {
    public float radius;
    public float shadowSize;
    public boolean useCompatPadding;
    public boolean preventCornerOverlap;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public CardDrawable(int color, float radius) {
        this.radius = radius;
        paint.setColor(color);
    }

    /** Recomputes the drawn rectangle from bounds, or from the current bounds when null. */
    public void updateState(Rect newBounds) {
        Rect b = newBounds == null ? getBounds() : newBounds;
        bounds.set(b.left, b.top, b.right, b.bottom);
        if (useCompatPadding) {
            // For example, with shadowSize 4 and radius 10 under preventCornerOverlap, the side
            // inset is 4 + 0.293 × 10 ≈ 6.93 and the vertical inset is 4 × 1.5 + 2.93 ≈ 8.93.
            // Without preventCornerOverlap the insets are 4 and 6.
            float horizontal = preventCornerOverlap
                    ? (float) (shadowSize + (1 - CardConstants.SHADOW_MULTIPLIER) * radius) : shadowSize;
            float vertical = CardConstants.calculateVerticalPadding(shadowSize, radius, preventCornerOverlap);
            bounds.inset(horizontal, vertical);
        }
    }

    @Override
    protected void onBoundsChange(Rect newBounds) {
        super.onBoundsChange(newBounds);
        updateState(newBounds);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(bounds, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    /**
     * Translucent is returned because pixels outside the rounded corners are left undrawn, and the
     * alpha can be lowered.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
