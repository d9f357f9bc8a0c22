/*
 * Records the latest config fetch status in shared preferences under one lock, so records from
 * this store run one at a time. apply() writes to disk asynchronously.
 */
package app.config;

import android.content.SharedPreferences;

/**
 * The outcome of the last config fetch: "last_fetch_status" is -1 success, 1 failure,
 * 2 throttled.
 */
public final class FetchMetadataStore {
    public final Object lock = new Object();
    public final SharedPreferences preferences;

    public FetchMetadataStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Status 1 marks a failure. Any later record overwrites it, because each record writes the
     * same key.
     */
    public final void recordFailed() {
        synchronized (lock) {
            preferences.edit().putInt("last_fetch_status", 1).apply();
        }
    }

    public final void recordThrottled() {
        synchronized (lock) {
            preferences.edit().putInt("last_fetch_status", 2).apply();
        }
    }
}
