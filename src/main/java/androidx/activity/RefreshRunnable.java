package androidx.activity;

import com.syvoto.time4eid.app.activity.HistoryActivity;

import java.util.ArrayList;

/**
 * Posted once the history transactions are reloaded (mode 19): the list shows them again. The
 * copy keeps clear() from emptying the reloaded list when the adapter holds that same list.
 */
public final class RefreshRunnable implements Runnable {
    public final Object owner;
    public final int mode;

    public RefreshRunnable(Object owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public final void run() {
        HistoryActivity activity = (HistoryActivity) owner;
        ArrayList reloaded = new ArrayList(activity.transactions);
        activity.adapter.clear();
        activity.adapter.addAll(reloaded);
    }
}
