package androidx.appcompat.widget;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.syvoto.time4eid.app.activity.HistoryActivity;
import com.syvoto.time4eid.app.activity.OobActivity;

/**
 * A tap on a history row (mode 3) opens that transaction in OobActivity, which returns to a new
 * history screen on back, so this one closes.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final Object owner;
    public final int mode;

    public ItemClickListener(Object owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        HistoryActivity activity = (HistoryActivity) owner;
        Intent intent = new Intent(activity, OobActivity.class);
        intent.putExtra("transactionObj", activity.adapter.getItem(position));
        activity.startActivity(intent);
        activity.finish();
    }
}
