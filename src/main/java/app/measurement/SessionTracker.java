package app.measurement;

/**
 * Told the elapsedRealtime of the last activity in the session; it is not kept.
 */
public final class SessionTracker {
    public final void markTime(long elapsedRealtime) {
    }
}
