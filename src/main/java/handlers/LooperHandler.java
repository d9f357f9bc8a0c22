package handlers;

import android.os.Handler;
import android.os.Looper;

/**
 * A handler on a given looper, used to post runnables there (kind 4: the main thread's tasks).
 */
public final class LooperHandler extends Handler {
    public final int kind;

    public LooperHandler(Looper looper, int kind) {
        super(looper);
        this.kind = kind;
    }
}
