// Stand-in for library helpers: the shared executors (direct, main thread, background) and a
// drawable loaded from the app's resources.
package com.google.android.gms.internal.mlkit_common;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.concurrent.Executor;

import app.executors.TaskExecutor;
import app.tasks.TaskExecutors;
import executors.BackgroundExecutor;

public final class p_2 {
    private static final TaskExecutor direct = new TaskExecutor();
    private static final BackgroundExecutor background = new BackgroundExecutor();

    private p_2() {
    }

    /** Runs each task at once on the calling thread. */
    public static TaskExecutor l() {
        return direct;
    }

    /** Runs tasks on the main thread. */
    public static Executor s() {
        return TaskExecutors.mainThreadExecutor;
    }

    /** Runs tasks on background threads. */
    public static BackgroundExecutor p() {
        return background;
    }

    public static Drawable n(Context context, int id) {
        return context.getDrawable(id);
    }
}
