package handlers;

import android.os.Handler;
import android.os.Looper;

public final class MainHandlerProvider {
    private static Handler handler;

    private MainHandlerProvider() {
    }

    /** The handler of the main thread, made once. */
    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
