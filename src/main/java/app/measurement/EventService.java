package app.measurement;

import android.os.Bundle;

/**
 * Logs the service's events; handleEvent logs one, logEvent queues one as of now.
 */
public final class EventService extends ServiceComponent {
    public EventService(MeasurementHost host) {
        super(host);
    }

    @Override
    public final void onInitialize() {
    }

    public final void logEvent(String origin, String name, Bundle params) {
        new EventTask(this, origin, name, System.currentTimeMillis(), params, true, false, false).run();
    }

    /**
     * Only the event's name is logged; the event is not kept.
     */
    public final void handleEvent(String origin, String name, long timestampMillis, Bundle params,
                                  boolean flagOne, boolean flagTwo, boolean flagThree, String extra) {
        Logger logger = ((MeasurementHost) host).logger;
        logger.debug.logValue("Logging event", name);
    }
}
