package settings;

/**
 * How the fetched settings are cached; the default policy has nothing to configure.
 */
public final class CacheControl {
}
