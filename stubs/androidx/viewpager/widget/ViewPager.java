// Stand-in for androidx ViewPager: shows one page of its adapter at a time, keeps the pages within
// the offscreen limit loaded, moves between pages by swipe or setCurrentItem, and tells its
// listeners which page is selected.
package androidx.viewpager.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import app.pager.PageChangeListener;

import h2.a_2;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Shows and swaps pages with no animation: setCurrentItem and the end of a drag jump straight to
 * the page with scrollTo, whereas androidx scrolls smoothly, and no scroll-state changes reach the
 * listeners.
 */
public class ViewPager extends ViewGroup {
    private final TreeMap<Integer, Object> pages = new TreeMap<>();
    private final ArrayList<PageChangeListener> listeners = new ArrayList<>();
    private a_2 adapter;
    private int current;
    private int offscreenLimit = 1;
    private boolean swipeable = true;
    private float downX;
    private float downY;
    private boolean dragging;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(a_2 newAdapter) {
        if (adapter != null) {
            adapter.k(this);
            for (java.util.Map.Entry<Integer, Object> page : pages.entrySet()) {
                adapter.a(page.getKey(), page.getValue());
            }
            adapter.b();
            pages.clear();
        }
        adapter = newAdapter;
        current = 0;
        populate();
    }

    public a_2 getAdapter() {
        return adapter;
    }

    public void setOffscreenPageLimit(int limit) {
        // Zero is allowed here and keeps only the current page loaded; androidx raises any limit
        // below 1 to 1.
        offscreenLimit = Math.max(limit, 0);
        populate();
    }

    /**
     * androidx ViewPager has no such switch; here false makes both touch handlers return false, so
     * swipes pass through.
     */
    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    public void addOnPageChangeListener(PageChangeListener listener) {
        listeners.add(listener);
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        if (adapter == null) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.c() - 1));
        boolean changed = item != current;
        current = item;
        populate();
        scrollTo(current * getPageWidth(), 0);
        if (changed) {
            for (PageChangeListener listener : new ArrayList<>(listeners)) {
                listener.onPageSelected(item);
            }
        }
    }

    private int getPageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private void populate() {
        if (adapter == null) {
            return;
        }
        int count = adapter.c();
        int from = Math.max(0, current - offscreenLimit);
        int to = Math.min(count - 1, current + offscreenLimit);
        adapter.k(this);
        for (Integer position : new ArrayList<>(pages.keySet())) {
            if (position < from || position > to) {
                adapter.a(position, pages.remove(position));
            }
        }
        for (int position = from; position <= to; position++) {
            if (!pages.containsKey(position)) {
                pages.put(position, adapter.e(this, position));
            }
        }
        if (pages.containsKey(current)) {
            adapter.i(pages.get(current));
        }
        adapter.b();
        requestLayout();
    }

    private int positionOf(View child) {
        for (java.util.Map.Entry<Integer, Object> page : pages.entrySet()) {
            if (adapter.f(child, page.getValue())) {
                return page.getKey();
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getPageWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = positionOf(child);
            child.setVisibility(position < 0 ? INVISIBLE : VISIBLE);
            int left = getPaddingLeft() + Math.max(position, 0) * width;
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        if (!dragging) {
            scrollTo(current * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!swipeable || adapter == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = event.getX() - downX;
            if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                    && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeable || adapter == null) {
            return false;
        }
        int width = getPageWidth();
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                int x = Math.max(0, Math.min((int) (current * width - dx), (adapter.c() - 1) * width));
                scrollTo(x, 0);
                if (width > 0) {
                    for (PageChangeListener listener : new ArrayList<>(listeners)) {
                        listener.onPageScrolled((x % width) / (float) width, x / width, x % width);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                int target = current;
                // A release past a third of the page width turns exactly one page, whatever the
                // speed; androidx also takes fling velocity into account.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > width / 3f) {
                    target = dx < 0 ? current + 1 : current - 1;
                }
                setCurrentItem(target);
                scrollTo(current * width, 0);
                return true;
            default:
                return true;
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("superState", super.onSaveInstanceState());
        state.putInt("position", current);
        if (adapter != null) {
            state.putParcelable("adapterState", adapter.h());
        }
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("superState"));
        // With no adapter set, the saved position and adapter state are dropped; androidx keeps
        // them and applies them once an adapter is set.
        if (adapter != null) {
            adapter.g(bundle.getParcelable("adapterState"), getClass().getClassLoader());
            setCurrentItem(bundle.getInt("position"));
        }
    }
}
