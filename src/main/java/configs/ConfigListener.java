package configs;

/**
 * Registered with a config loader to hear about config changes; the loader only keeps it.
 */
public interface ConfigListener {
}
