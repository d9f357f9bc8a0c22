package app.guard;

/**
 * Work that runs while the store's lock is held.
 */
public interface GuardedSection {
    Object execute();
}
