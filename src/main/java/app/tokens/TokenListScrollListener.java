package app.tokens;

import androidx.recyclerview.widget.RecyclerView;

import com.syvoto.time4eid.app.activity.MainActivity;

/**
 * Scroll listener of the token list (mode 1): pull-to-refresh is enabled only while the list is
 * scrolled to its top, so pulling down inside the list scrolls it instead.
 */
public final class TokenListScrollListener extends RecyclerView.OnScrollListener {
    public final Object owner;
    public final int mode;

    public TokenListScrollListener(Object owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        ((MainActivity) owner).swipeRefresh.setEnabled(!recyclerView.canScrollVertically(-1));
    }
}
