/*
 * Holds per-app measurement state and lazily builds one ConfigEntry per integer key, caching it so
 * repeated lookups for the same key return the same instance.
 */
package app.measurement;

import java.util.HashSet;

import collection.KeyedMap;

public final class AppStorage extends ServiceComponent {
    public String appId;
    public HashSet entries;
    public Long firstTime;
    public Long lastTime;

    public KeyedMap cache;

    protected AppStorage() {
        super(null);
    }

    public final ConfigEntry getOrCreateConfig(Integer num) {
        if (this.cache.containsKey(num)) {
            return (ConfigEntry) cache.getOrDefault(num, null);
        }
        ConfigEntry config = new ConfigEntry(this, this.appId);
        this.cache.put(num, config);
        return config;
    }

    @Override
    public final void onInitialize() {

    }
}
