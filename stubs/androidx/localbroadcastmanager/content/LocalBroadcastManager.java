// Stand-in for androidx LocalBroadcastManager: the manager in x1.b_2 under its public name.
package androidx.localbroadcastmanager.content;

import android.content.Context;

public final class LocalBroadcastManager extends x1.b_2 {

    public LocalBroadcastManager(Context context) {
        super(context);
    }

    public static LocalBroadcastManager getInstance(Context context) {
        return (LocalBroadcastManager) a(context);
    }
}
