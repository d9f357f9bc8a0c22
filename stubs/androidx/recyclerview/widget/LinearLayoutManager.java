// Stand-in for androidx LinearLayoutManager: items in one column, the only layout RecyclerView
// has here.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    /**
     * Horizontal or reversed lists throw here, though the library supports both.
     */
    public LinearLayoutManager(int orientation) {
        if (orientation != VERTICAL) {
            throw new IllegalArgumentException("Only vertical lists are supported: " + orientation);
        }
    }

    public LinearLayoutManager(Context context) {
        this(VERTICAL);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this(orientation);
        if (reverseLayout) {
            throw new IllegalArgumentException("Reverse layout is not supported");
        }
    }
}
