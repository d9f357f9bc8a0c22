package app.measurement;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Logs the service's events; handleEvent records one, logEvent queues one as of now.
 */
public final class EventService extends ServiceComponent {
    public final List<Bundle> recorded = new ArrayList<>();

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
     * The event is kept with its name ("_n"), origin ("_o") and time ("_t").
     */
    public final void handleEvent(String origin, String name, long timestampMillis, Bundle params,
                                  boolean flagOne, boolean flagTwo, boolean flagThree, String extra) {
        Bundle event = params == null ? new Bundle() : new Bundle(params);
        event.putString("_n", name);
        event.putString("_o", origin);
        event.putLong("_t", timestampMillis);
        synchronized (recorded) {
            recorded.add(event);
        }
        Logger logger = ((MeasurementHost) host).logger;
        logger.debug.logValue("Logging event", name);
    }
}
