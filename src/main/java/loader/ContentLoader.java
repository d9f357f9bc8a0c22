package loader;

/**
 * Loads content for a sign-in flow.
 */
public interface ContentLoader {
}
