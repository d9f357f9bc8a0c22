// Stand-in for androidx ToolbarWidgetWrapper: applies action bar display options (2 show home,
// 4 home as up, 8 show title) and the title to a toolbar.
package androidx.appcompat.widget;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

public class j4_2 {
    public final Toolbar a;
    /** The display options in force. */
    public int b;
    /** True once a title was set. */
    public boolean g;
    public CharSequence h;

    public j4_2(Toolbar toolbar) {
        this.a = toolbar;
        this.h = toolbar.getTitle();
    }

    /** Sets the display options, updating the up arrow and the title that change. */
    public void a(int options) {
        int changed = b ^ options;
        b = options;
        if ((changed & 4) != 0) {
            a.setNavigationIcon((options & 4) != 0 ? upIndicator() : null);
        }
        if ((changed & 8) != 0) {
            a.setTitle((options & 8) != 0 ? h : null);
        }
    }

    private Drawable upIndicator() {
        TypedArray values = a.getContext().obtainStyledAttributes(new int[]{android.R.attr.homeAsUpIndicator});
        try {
            return values.getDrawable(0);
        } finally {
            values.recycle();
        }
    }
}
