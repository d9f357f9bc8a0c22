package swipe;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.j1_2;

import app.tokens.TokenAdapter;

import java.util.Collections;

/**
 * Lets the user drag token cards up and down to rearrange the list on screen; cards are not
 * swiped away.
 */
public final class SwipeCallback extends ItemTouchHelper.Callback {
    public final TokenAdapter adapter;

    public SwipeCallback(TokenAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, j1_2 holder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, j1_2 holder, j1_2 target) {
        int from = holder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (from < 0 || to < 0 || from >= adapter.tokens.size() || to >= adapter.tokens.size()) {
            return false;
        }
        Collections.swap(adapter.tokens, from, to);
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public void onSwiped(j1_2 holder, int direction) {
    }
}
