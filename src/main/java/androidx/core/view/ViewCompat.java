package androidx.core.view;

import android.view.View;

/** View helpers under the names of androidx ViewCompat. */
public final class ViewCompat {
    private ViewCompat() {
    }

    /** Names the pane the view shows, so accessibility services announce it. */
    public static void setAccessibilityPaneTitle(View view, CharSequence title) {
        view.setAccessibilityPaneTitle(title);
    }
}
