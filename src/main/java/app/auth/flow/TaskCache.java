package app.auth.flow;

import app.tasks.Task;
import app.tasks.TaskImpl;

import app.ui.AppHelpers;

import configs.ConfigCallable;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import jobs.CallbackExecutor;

/**
 * Caches one config task per {@link CacheConfig} name.
 */
public final class TaskCache {

    // Instances keyed by the config name
    public static final HashMap instances = new HashMap<>();

    /**
     * One shared executor runs the listeners for every awaitTask call.
     */
    public static final CallbackExecutor awaitCallback = new CallbackExecutor(7);

    public final ExecutorService executor;

    public final CacheConfig config;

    /**
     * Null until the first getTask call.
     */
    public TaskImpl cachedTask;

    public TaskCache(ExecutorService executor, CacheConfig config) {
        this.executor = executor;
        this.config = config;
        cachedTask = null;
    }

    // Waits up to five time units for the task to finish
    public static Object awaitTask(
            Task task,
            TimeUnit timeUnit)
            throws InterruptedException, ExecutionException, TimeoutException {
        // Its target is a one-count latch, released by whichever of the three listeners runs
        // first.
        final ResponseCallback waiter = new ResponseCallback();

        task.addOnSuccessListener(awaitCallback, waiter);
        task.addOnFailureListener(awaitCallback, waiter);
        task.addOnCanceledListener(awaitCallback, waiter);

        final var countDownLatch = ((CountDownLatch)waiter.target);
        // False means the wait timed out; the task is not cancelled here.
        if (countDownLatch.await(5, timeUnit)) {
            if (task.isSuccessful()) {
                return task.getResult();
            } else {
                throw new ExecutionException(task.getException());
            }
        } else {
            throw new TimeoutException("Task await timed out.");
        }
    }

    /**
     * The first instance per name is kept; later calls with that name ignore their executor and
     * config.
     */
    public static synchronized TaskCache getInstance(ExecutorService executor, CacheConfig config) {
        final String name = config.name;
        if (!instances.containsKey(name)) {
            instances.put(name, new TaskCache(executor, config));
        }

        return (TaskCache)instances.get(name);
    }

    public final synchronized Task getTask() {
        // A new task is started only when there is none, or it completed without success;
        // otherwise every caller shares the same task.
        if (null == cachedTask || (cachedTask.isComplete() && !cachedTask.isSuccessful())) {
            cachedTask = AppHelpers.call(executor, new ConfigCallable(config, 1));
        }

        return cachedTask;
    }
}
