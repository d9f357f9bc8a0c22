// Stand-in for androidx SwipeRefreshLayout: wraps one scrolling child; pulling down while the child
// is at its top shows a spinner and calls the refresh listener, until setRefreshing(false).
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import swipe.RefreshListener;

/**
 * Gives the pull-to-refresh behaviour without the library's animation: the spinner stays hidden
 * while the finger pulls and appears only once the refresh starts, whereas androidx drags the
 * spinner circle along with the finger.
 */
public class SwipeRefreshLayout extends FrameLayout {
    public static final int LARGE = 0;
    public static final int DEFAULT = 1;

    /** True while refreshing. */
    public boolean c;
    private final ProgressBar spinner;
    private RefreshListener listener;
    private float downY;
    private boolean pulling;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        spinner.setVisibility(GONE);
        setSize(DEFAULT);
    }

    public void setOnRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        c = refreshing;
        spinner.setVisibility(refreshing ? VISIBLE : GONE);
        if (refreshing) {
            spinner.bringToFront();
        }
    }

    public void setSize(int size) {
        int dp = size == LARGE ? 56 : 40;
        int px = Math.round(dp * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(px, px, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = px / 2;
        if (spinner.getParent() == null) {
            addView(spinner, params);
        } else {
            spinner.setLayoutParams(params);
        }
    }

    /** The spinner takes the first colour. */
    public void setColorSchemeResources(int... colorResIds) {
        // Colours after the first are ignored here; androidx cycles the spinner through all of
        // them.
        if (colorResIds.length > 0) {
            spinner.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(colorResIds[0], null)));
        }
    }

    private View target() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != spinner) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View target = target();
        if (!isEnabled() || c || target == null || target.canScrollVertically(-1)) {
            pulling = false;
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    pulling = true;
                }
                break;
            default:
                pulling = false;
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return isEnabled() && !c;
            case MotionEvent.ACTION_MOVE:
                View target = target();
                if (event.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && target != null && !target.canScrollVertically(-1)) {
                    pulling = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pulling && !c && event.getY() - downY > 64 * getResources().getDisplayMetrics().density) {
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
                pulling = false;
                return true;
            default:
                pulling = false;
                return true;
        }
    }
}
