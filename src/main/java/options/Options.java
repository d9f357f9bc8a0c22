package options;

/**
 * The options a service client is built with; none are set.
 */
public final class Options {
}
