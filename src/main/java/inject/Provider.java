package inject;

/**
 * Supplies an instance on demand.
 */
public interface Provider {
    Object get();
}
