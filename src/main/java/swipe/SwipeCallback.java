package swipe;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.j1_2;

import app.tokens.TokenAdapter;

import com.syvoto.time4eid.sdk.v2.models.T4Token;

import java.util.Collections;

/**
 * Lets the user drag token cards up and down to rearrange the list; the new order is stored as
 * each token's "tokenPosition", which MainActivity's list follows. Cards are not swiped away.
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
        for (int i = 0; i < adapter.tokens.size(); i++) {
            T4Token.find(((T4Token) adapter.tokens.get(i)).getTokenId()).setAppData("tokenPosition", Integer.toString(i));
        }
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(j1_2 holder, int direction) {
    }
}
