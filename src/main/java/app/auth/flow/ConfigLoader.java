package app.auth.flow;

import app.tasks.TaskImpl;

import configs.ConfigListener;

import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

public final class ConfigLoader {

    static {
        Charset.forName("UTF-8");
    }

    /**
     * Both patterns must match the whole value, ignoring case; FALSE_PATTERN also accepts an empty
     * value.
     */
    public static final Pattern TRUE_PATTERN = Pattern.compile(
            "^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    public static final Pattern FALSE_PATTERN = Pattern.compile(
            "^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    public final TaskCache primaryCache;

    public final TaskCache secondaryCache;

    public final Executor executor;

    public final HashSet listeners =
            new HashSet<>();

    public ConfigLoader(ExecutorService executor, TaskCache primaryCache, TaskCache secondaryCache) {
        this.executor = executor;
        this.primaryCache = primaryCache;
        this.secondaryCache = secondaryCache;
    }

    /**
     * Reads the cached config, waiting for the cache task if it has not completed successfully yet.
     *
     * @param cache A TaskCache to read cached config from
     * @return CachedConfig, or `null` if it could not be read
     */
    public static CachedConfig readCachedConfig(TaskCache cache) {
        // Locks the same monitor as getTask, so cachedTask is not read while it is being replaced.
        synchronized (cache) {
            final TaskImpl cached = cache.cachedTask;
            if (null != cached && cached.isSuccessful()) {
                // Synchronously read cached config
                return (CachedConfig) cache.cachedTask.getResult();
            }
        }
        // The lock is released before waiting, so other threads can use the cache during the wait
        // of up to five seconds; interruption, failure or timeout all give null.
        try {
            // Wait for the task with a timeout
            return (CachedConfig)TaskCache.awaitTask(cache.getTask(), TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            return null;
        }
    }

    /**
     * Returns the keys of the cached config, or an empty set when there is none.
     */
    public static HashSet readKeys(TaskCache cache) {
        final HashSet r = new HashSet<>();
        final CachedConfig config = readCachedConfig(cache);
        if (null == config) {
            return r;
        }

        var jsonObject = config.json;
        // Only the top-level keys of config.json are collected.
        for (var it = jsonObject.keys(); it.hasNext(); ) {
            r.add(it.next());
        }

        return r;
    }

    public final void addListener(ConfigListener listener) {
        // The listener set is guarded by its own monitor.
        synchronized (listeners) {
            listeners.add(listener);
        }
    }
}
