package executor;

import java.util.concurrent.Executor;

/**
 * An executor handed out by a provider; runs each task on the wrapped executor.
 */
public final class ExecutorWrapper implements Executor {
    public final Executor delegate;

    public ExecutorWrapper(Executor delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute(Runnable command) {
        delegate.execute(command);
    }
}
