package app.deferred;

/**
 * Told when a deferred dependency becomes available.
 */
public interface ProviderHandler {
    void handle(DependencyProvider provider);
}
