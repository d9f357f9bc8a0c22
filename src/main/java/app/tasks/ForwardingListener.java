/*
 * Relays an outcome onto task: success sets its result, cancellation cancels it and failure sets
 * its exception. dispatch instead hands the finished task to executor inside a
 * TaskCompletionRunnable, using code 21 for kind 0 and 22 for any other kind.
 */
package app.tasks;

import java.util.concurrent.Executor;

public final class ForwardingListener implements TaskCallback, FunctionAdapter, OnFailureListener, OnCanceledListener {
    public final int kind;
    public final Executor executor;
    public final TaskFunction continuation;
    public final TaskImpl task;

    public ForwardingListener(Executor executor, TaskFunction completable, TaskImpl task, int kind) {
        this.kind = kind;
        this.executor = executor;
        this.continuation = completable;
        this.task = task;
    }

    @Override
    public final void onSuccess(Object obj) {
        this.task.setResult(obj);
    }

    @Override
    public final void dispatch(Task task) {
        // The runnable runs later on the executor's thread, not inside dispatch.
        switch (this.kind) {
            case 0:
                this.executor.execute(new app.tasks.TaskCompletionRunnable(this, 21, task));
                return;
            default:
                this.executor.execute(new app.tasks.TaskCompletionRunnable(this, 22, task));
                return;
        }
    }

    @Override
    public final void onCanceled() {
        this.task.cancel();
    }

    @Override
    public final void onFailure(Exception exc) {
        this.task.setException(exc);
    }
}
