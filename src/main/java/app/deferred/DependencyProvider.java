package app.deferred;

/**
 * Gives a dependency once it is available.
 */
public interface DependencyProvider {
    Object get();
}
