/*
 * Runs each submitted Runnable later on the main thread by posting it to a handler bound to the
 * main looper.
 */
package app.tasks;

import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {
    public final handlers.LooperHandler handler;

    public MainThreadExecutor() {
        this.handler = new handlers.LooperHandler(Looper.getMainLooper(), 4);
    }

    @Override
    public final void execute(Runnable runnable) {
        this.handler.post(runnable);
    }
}
