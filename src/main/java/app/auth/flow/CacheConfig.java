package app.auth.flow;

/**
 * Names one cached config; TaskCache keeps one task per name.
 */
public final class CacheConfig {
    public final String name;

    public CacheConfig(String name) {
        this.name = name;
    }
}
