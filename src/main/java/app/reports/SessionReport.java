package app.reports;

/**
 * A crash report of a session, as the result of its scheduling; the session id and report it is
 * made with are not kept.
 */
public final class SessionReport {
    public SessionReport(String sessionId, Object report) {
    }
}
