// Stand-in for androidx CardView: a frame whose card options (app:cardUseCompatPadding,
// app:cardPreventCornerOverlap) come from its layout.
package androidx.cardview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    private static final String APP = "http://schemas.android.com/apk/res-auto";

    private final boolean useCompatPadding;
    private final boolean preventCornerOverlap;

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both values come only from the tag's own attributes; values set through a style or
        // theme, which CardView honours, are not seen here.
        useCompatPadding = attrs != null && attrs.getAttributeBooleanValue(APP, "cardUseCompatPadding", false);
        preventCornerOverlap = attrs == null || attrs.getAttributeBooleanValue(APP, "cardPreventCornerOverlap", true);
    }

    public boolean getUseCompatPadding() {
        return useCompatPadding;
    }

    public boolean getPreventCornerOverlap() {
        return preventCornerOverlap;
    }
}
