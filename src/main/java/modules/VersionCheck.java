package modules;

/**
 * The outcome of a module version check: both versions, and 1 to load the remote copy, -1 the
 * local one, 0 when there is neither.
 */
public final class VersionCheck {
    public int localVersion;
    public int remoteVersion;
    public int comparison;
}
