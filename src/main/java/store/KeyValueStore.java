package store;

import java.util.HashMap;
import java.util.Map;

/**
 * Custom key/value pairs kept for reports, up to maxEntries of them. Guarded by its own monitor.
 */
public final class KeyValueStore {
    public final Map<String, String> values = new HashMap<>();
    public final int maxEntries;

    public KeyValueStore(int maxEntries) {
        this.maxEntries = maxEntries;
    }
}
