// Stand-in for androidx RecyclerView.ViewHolder: one item view and the position it shows.
package androidx.recyclerview.widget;

import android.view.View;

public class j1_2 {
    public final View itemView;
    int position = -1;

    public j1_2(View itemView) {
        if (itemView == null) {
            throw new IllegalArgumentException("itemView may not be null");
        }
        this.itemView = itemView;
    }

    public final int getAdapterPosition() {
        return position;
    }
}
