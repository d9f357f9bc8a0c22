/*
 * Collects the outcomes of a fixed number of tasks into one TaskImpl. Each of the three listener
 * callbacks bumps its own counter and then runs checkComplete while holding lock, so the counts
 * and the completion decision stay consistent across threads. When successes, failures and cancels
 * add up to taskCount, task is completed: any failure wins over cancellation, and cancellation
 * wins over success.
 */
package app.tasks;

import java.util.concurrent.ExecutionException;

public final class AllTasksCounter implements FunctionAdapter, OnFailureListener, OnCanceledListener {
    public int cancelCount;
    public int failureCount;
    public int successCount;
    public final int taskCount;
    public final TaskImpl task;
    public final Object lock = new Object();
    /**
     * Only the latest failure is kept; it becomes the cause of the aggregate ExecutionException.
     */
    public Exception exception = null;
    public boolean cancelled = false;

    public AllTasksCounter(int taskCount, TaskImpl task) {
        this.taskCount = taskCount;
        this.task = task;
    }

    /**
     * Runs with lock held by each callback. Example: with 3 tasks, 1 failure and 2 successes, the
     * message reads "1 out of 3 underlying tasks failed".
     */
    public final void checkComplete() {
        int finishedCount = this.successCount + this.failureCount + this.cancelCount;
        int taskCount = this.taskCount;
        if (finishedCount == taskCount) {
            Exception exc = this.exception;
            TaskImpl m = this.task;
            if (exc != null) {
                StringBuilder append = new StringBuilder().append(this.failureCount).append(" out of ").append(taskCount).append(" underlying tasks failed");
                m.setException(new ExecutionException(append.toString(), exc));
            } else if (this.cancelled) {
                m.cancel();
            } else {
                m.setResult(null);
            }
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        synchronized (this.lock) {
            this.successCount++;
            checkComplete();
        }
    }

    @Override
    public final void onCanceled() {
        synchronized (this.lock) {
            this.cancelCount++;
            this.cancelled = true;
            checkComplete();
        }
    }

    @Override
    public final void onFailure(Exception exc) {
        synchronized (this.lock) {
            this.failureCount++;
            this.exception = exc;
            checkComplete();
        }
    }
}
