package androidx.appcompat.widget;

import android.widget.AbsListView;

import com.syvoto.time4eid.app.activity.HistoryActivity;

/**
 * Scroll listener of the history list (mode 1): pull-to-refresh is enabled only while the list
 * shows its first row from the top.
 */
public final class ScrollListener implements AbsListView.OnScrollListener {
    public final Object owner;
    public final int mode;

    public ScrollListener(Object owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean atTop = firstVisibleItem == 0
                && (view.getChildCount() == 0 || view.getChildAt(0).getTop() >= view.getPaddingTop());
        ((HistoryActivity) owner).swipeRefresh.setEnabled(atTop);
    }
}
