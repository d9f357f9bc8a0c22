package androidx.core.view;

import android.view.View;

/** View helpers. */
public final class w0_2 {
    private w0_2() {
    }

    /** Names the pane the view shows, so accessibility services announce it. */
    public static void s(View view, CharSequence title) {
        view.setAccessibilityPaneTitle(title);
    }
}
