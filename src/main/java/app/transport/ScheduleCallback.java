package app.transport;

/**
 * Told when sending a report is handed to the transport and when the transport has taken it
 * (exception null) or failed.
 */
public interface ScheduleCallback {
    void onStart();

    void onSchedule(Exception exception);
}
