package app.tasks;

public abstract class TaskExecutors {
    /**
     * An executor that posts to the main thread's looper.
     */
    public static final MainThreadExecutor mainThreadExecutor = new MainThreadExecutor();

    /**
     * Shared by all callers and created once, when the class loads.
     */
    public static final concurrent.SimpleExecutor backgroundExecutor = new concurrent.SimpleExecutor(4);
}
