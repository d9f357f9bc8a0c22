/*
 * Fits the text by trying sizes from the layout size downward in one-pixel steps until the text
 * fits the padded area. Each trial is measured with a copy of the paint. Resizing runs on each
 * text change and on each real size change.
 */
package com.syvoto.time4eid.app.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text, down to a minimum size, until the text fits the view's
 * width and height. Each new text or size starts again from the size set in the layout.
 */
public class AutoResizeTextView extends TextView {

    private static final float MIN_TEXT_SIZE_SP = 8f;

    private final float maxTextSize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The size from XML or style becomes the upper bound for every later fit.
        maxTextSize = getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Before the first layout, width and height are 0, so resizeText returns early and the fit
        // waits for onSizeChanged.
        resizeText(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            resizeText(w, h);
        }
    }

    private void resizeText(int width, int height) {
        CharSequence text = getText();
        int availableWidth = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int availableHeight = height - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // maxTextSize is still 0 while the super constructor sets the first text.
        if (text == null || text.length() == 0 || availableWidth <= 0 || availableHeight <= 0 || maxTextSize <= 0) {
            return;
        }
        // 8sp in pixels, e.g. 16px at density 2.
        float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, getResources().getDisplayMetrics());
        // A copy, so trial sizes never change the paint the view draws with.
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        // Example: max 48px, min 16px. The loop tries 48, 47 and so on, and stops at the first
        // size that fits, or at 16 even if the text still does not fit.
        while (size > minSize && !fits(text, paint, size, availableWidth, availableHeight)) {
            size = Math.max(minSize, size - 1f);
        }
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private boolean fits(CharSequence text, TextPaint paint, float size, int width, int height) {
        paint.setTextSize(size);
        // A single line is checked by width only; wrapped text is checked by its laid-out height
        // and line count.
        if (getMaxLines() == 1) {
            return paint.measureText(text, 0, text.length()) <= width;
        }
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding())
                .build();
        return layout.getHeight() <= height && layout.getLineCount() <= getMaxLines();
    }
}
