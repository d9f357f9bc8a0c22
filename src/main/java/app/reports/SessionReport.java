package app.reports;

/**
 * A crash report with the id of the session it belongs to.
 */
public final class SessionReport {
    public final String sessionId;
    public final Object report;

    public SessionReport(String sessionId, Object report) {
        this.sessionId = sessionId;
        this.report = report;
    }
}
