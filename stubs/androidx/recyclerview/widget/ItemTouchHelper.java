// Stand-in for androidx ItemTouchHelper: hands the swipes and drags made on a RecyclerView's items
// to its callback. A sideways fling past half the item swipes it; a long press picks an item up
// and moving it over another asks the callback to move it there.
package androidx.recyclerview.widget;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Follows one touch on the attached list at a time and passes its moves to the callback; unlike
 * the library, a swipe counts here only by distance past half the item's width on release, not by
 * fling speed, and the item snaps straight back instead of animating away.
 */
public class ItemTouchHelper {
    public static final int UP = 1;
    public static final int DOWN = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;

    /** Says which moves an item allows and hears of the moves made. */
    public abstract static class Callback {
        /** Drag directions in the low byte, swipe directions in the next. */
        public abstract int getMovementFlags(RecyclerView recyclerView, j1_2 holder);

        public abstract boolean onMove(RecyclerView recyclerView, j1_2 holder, j1_2 target);

        public abstract void onSwiped(j1_2 holder, int direction);

        /**
         * The library packs swipe directions from bit 8 and drag directions from bit 16; this stub
         * puts drag directions in the low byte and swipe directions in the next one.
         */
        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            return (swipeFlags << 8) | dragFlags;
        }
    }

    private final Callback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecyclerView list;
    private j1_2 touched;
    private float downX;
    private float downY;
    private boolean swiping;
    private boolean dragging;
    private final Runnable startDrag = () -> {
        if (touched != null && (flags(touched) & 0xff) != 0) {
            dragging = true;
            touched.itemView.setAlpha(0.7f);
            list.getParent().requestDisallowInterceptTouchEvent(true);
        }
    };

    public ItemTouchHelper(Callback callback) {
        this.callback = callback;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (list != null) {
            list.touchHelper = null;
        }
        list = recyclerView;
        if (list != null) {
            list.touchHelper = this;
        }
    }

    private int flags(j1_2 holder) {
        return callback.getMovementFlags(list, holder);
    }

    /** True when the gesture is taken from the list's scrolling. */
    boolean intercept(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = list.holderAt(event.getX(), event.getY());
                downX = event.getX();
                downY = event.getY();
                swiping = false;
                dragging = false;
                if (touched != null) {
                    handler.postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                return touch(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(startDrag);
                return touch(event);
            default:
                return swiping || dragging;
        }
    }

    boolean touch(MotionEvent event) {
        if (touched == null) {
            return false;
        }
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        int slop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(dx) > slop || Math.abs(dy) > slop) {
                    handler.removeCallbacks(startDrag);
                }
                if (dragging) {
                    j1_2 target = list.holderAt(event.getX(), event.getY());
                    if (target != null && target != touched && callback.onMove(list, touched, target)) {
                        touched.itemView.setAlpha(1f);
                        touched = list.holderAtPosition(target.position);
                        if (touched != null) {
                            touched.itemView.setAlpha(0.7f);
                        }
                    }
                    return true;
                }
                int swipeFlags = flags(touched) >> 8;
                if (!swiping && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(dy)
                        && (swipeFlags & (dx < 0 ? LEFT : RIGHT)) != 0) {
                    swiping = true;
                    list.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (swiping) {
                    touched.itemView.setTranslationX(dx);
                }
                return swiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(startDrag);
                boolean handled = swiping || dragging;
                View item = touched.itemView;
                item.setTranslationX(0);
                item.setAlpha(1f);
                if (swiping && event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(dx) > item.getWidth() / 2f) {
                    callback.onSwiped(touched, dx < 0 ? LEFT : RIGHT);
                }
                swiping = false;
                dragging = false;
                touched = null;
                return handled;
            default:
                return swiping || dragging;
        }
    }
}
