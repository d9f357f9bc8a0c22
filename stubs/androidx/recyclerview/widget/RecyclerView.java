// Stand-in for androidx RecyclerView: a scrolling column with one view per adapter item. Holders
// are made and bound through the adapter's d() and c(), kept and bound again when the adapter
// reports a change; item decorations give each item its margins; scroll listeners hear of scrolls;
// an ItemTouchHelper gets the swipes and drags on items.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

public class RecyclerView extends ScrollView {
    public static final int VERTICAL = 1;

    /** The adapter: item count a(), bind c(holder, position), holder creation d(parent). */
    public abstract static class Adapter {
        public final Observable a = new Observable();

        public abstract int a();

        public abstract void c(j1_2 holder, int position);

        public abstract j1_2 d(RecyclerView parent);

        public final void notifyDataSetChanged() {
            a.b();
        }

        /** The lists keep no item animations, so a move rebinds the rows as a full change does. */
        public final void notifyItemMoved(int fromPosition, int toPosition) {
            a.b();
        }
    }

    /** Tells the lists that show an adapter that its items changed. */
    public static final class Observable {
        final ArrayList<RecyclerView> lists = new ArrayList<>();

        public void b() {
            for (RecyclerView list : new ArrayList<>(lists)) {
                list.bindAll();
            }
        }
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
        }
    }

    public abstract static class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    private final LinearLayout column;
    private final ArrayList<j1_2> holders = new ArrayList<>();
    private final ArrayList<ItemDecoration> decorations = new ArrayList<>();
    private final ArrayList<OnScrollListener> scrollListeners = new ArrayList<>();
    private Adapter adapter;
    ItemTouchHelper touchHelper;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutManager(LayoutManager layoutManager) {
    }

    public void setAdapter(Adapter newAdapter) {
        if (adapter != null) {
            adapter.a.lists.remove(this);
        }
        adapter = newAdapter;
        holders.clear();
        column.removeAllViews();
        if (adapter != null) {
            adapter.a.lists.add(this);
            bindAll();
        }
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        bindAll();
    }

    /** Adds a scroll listener. */
    public void j(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    /** Shows one bound view per item, reusing the holders already made. */
    void bindAll() {
        if (adapter == null) {
            return;
        }
        int count = adapter.a();
        while (holders.size() > count) {
            j1_2 holder = holders.remove(holders.size() - 1);
            column.removeView(holder.itemView);
            holder.position = -1;
        }
        for (int i = 0; i < count; i++) {
            j1_2 holder;
            if (i < holders.size()) {
                holder = holders.get(i);
            } else {
                holder = adapter.d(this);
                holders.add(holder);
                column.addView(holder.itemView);
            }
            holder.position = i;
            adapter.c(holder, i);
            applyDecorations(holder.itemView);
        }
    }

    private void applyDecorations(View item) {
        if (decorations.isEmpty()) {
            return;
        }
        Rect offsets = new Rect();
        Rect one = new Rect();
        for (ItemDecoration decoration : decorations) {
            one.setEmpty();
            decoration.getItemOffsets(one, item, this);
            offsets.left += one.left;
            offsets.top += one.top;
            offsets.right += one.right;
            offsets.bottom += one.bottom;
        }
        ViewGroup.LayoutParams params = item.getLayoutParams();
        if (params instanceof MarginLayoutParams) {
            ((MarginLayoutParams) params).setMargins(offsets.left, offsets.top, offsets.right, offsets.bottom);
            item.setLayoutParams(params);
        }
    }

    /** The holder whose view is under the point (in this view's coordinates), or null. */
    j1_2 holderAt(float x, float y) {
        float columnY = y + getScrollY();
        for (j1_2 holder : holders) {
            View v = holder.itemView;
            if (x >= v.getLeft() && x < v.getRight() && columnY >= v.getTop() && columnY < v.getBottom()) {
                return holder;
            }
        }
        return null;
    }

    j1_2 holderAtPosition(int position) {
        return position >= 0 && position < holders.size() ? holders.get(position) : null;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrolled(this, l - oldl, t - oldt);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (touchHelper != null && touchHelper.intercept(event)) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchHelper != null && touchHelper.touch(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
