package app.monitor;

/**
 * Applies the day/night mode again when a condition it watches may have changed.
 */
public interface Owner {
    void refresh(boolean allowRecreation, boolean isLocalNightMode);
}
