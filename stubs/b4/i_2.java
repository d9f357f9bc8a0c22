// Stand-in for Google Play services' main-thread task executor: a runs each task on the main thread.
package b4;

import java.util.concurrent.Executor;

import app.tasks.TaskExecutors;

public final class i_2 implements Executor {
    public static final i_2 a = new i_2();

    private i_2() {
    }

    @Override
    public void execute(Runnable task) {
        TaskExecutors.mainThreadExecutor.execute(task);
    }
}
