package app.measurement;

/**
 * The elapsedRealtime of the last activity in the session.
 */
public final class SessionTracker {
    public long lastActivity;

    public final synchronized void markTime(long elapsedRealtime) {
        lastActivity = elapsedRealtime;
    }
}
