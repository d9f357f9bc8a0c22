// Stand-in for androidx LocalBroadcastManager under its short name: broadcasts inside the app,
// delivered on the main thread to the receivers whose filter matches.
package x1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

/**
 * Keeps receiver-filter pairs and posts onReceive to the main thread for each receiver matching a
 * sent intent.
 */
public class b_2 {
    private static LocalBroadcastManager instance;

    private final Context appContext;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<Object[]> receivers = new ArrayList<>();

    protected b_2(Context context) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The app's one manager (one per application, that is per process). */
    public static synchronized b_2 a(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || ((b_2) instance).appContext != app) {
            instance = new LocalBroadcastManager(context);
        }
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.add(new Object[]{receiver, filter});
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        receivers.removeIf(entry -> entry[0] == receiver);
    }

    /** Sends the broadcast; false when no receiver matches. */
    public synchronized boolean b(Intent intent) {
        ArrayList<BroadcastReceiver> matched = new ArrayList<>();
        for (Object[] entry : receivers) {
            IntentFilter filter = (IntentFilter) entry[1];
            if (filter.match(intent.getAction(), intent.resolveTypeIfNeeded(appContext.getContentResolver()),
                    intent.getScheme(), intent.getData(), intent.getCategories(), "LocalBroadcastManager") >= 0) {
                matched.add((BroadcastReceiver) entry[0]);
            }
        }
        for (BroadcastReceiver receiver : matched) {
            // Runs even if the receiver is unregistered before delivery, unlike the library, which
            // then skips it.
            handler.post(() -> receiver.onReceive(appContext, intent));
        }
        return !matched.isEmpty();
    }
}
