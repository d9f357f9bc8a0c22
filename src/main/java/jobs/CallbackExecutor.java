package jobs;

import java.util.concurrent.Executor;

/**
 * Runs each task at once on the calling thread (kind 7), e.g. the listeners of a task being
 * waited for.
 */
public final class CallbackExecutor implements Executor {
    public final int kind;

    public CallbackExecutor(int kind) {
        this.kind = kind;
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
