/*
 * Opens HistoryActivity from a view of MainActivity, asking it to refresh transactions, and leaves
 * long presses unhandled.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.syvoto.time4eid.app.activity.HistoryActivity;
import com.syvoto.time4eid.app.activity.MainActivity;

public final class HistoryButtonListener implements View.OnClickListener, View.OnLongClickListener {
    public final MainActivity activity;

    /**
     * Registers itself on the view for both clicks and long clicks as soon as it is constructed.
     */
    public HistoryButtonListener(MainActivity mainActivity, View view) {
        this.activity = mainActivity;
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        Intent intent = new Intent(mainActivity, HistoryActivity.class);
        intent.putExtra("refreshTransactions", true);
        mainActivity.startActivity(intent);
    }

    @Override
    public final boolean onLongClick(View view) {
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
