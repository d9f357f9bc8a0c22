/*
 * Captures the arguments of one event so EventService.handleEvent can be run later as a Runnable.
 * extra is always passed as null.
 */
package app.measurement;

import android.os.Bundle;

public final class EventTask implements Runnable {
    public final String origin;
    public final String eventName;
    public final long timestampMillis;
    public final Bundle params;
    public final boolean flagOne;
    public final boolean flagTwo;
    public final boolean flagThree;
    public final EventService service;
    public final String extra;

    public EventTask(EventService service, String origin, String eventName,
                     long timestampMillis, Bundle params,
                     boolean flagOne, boolean flagTwo, boolean flagThree) {
        this.service = service;
        this.origin = origin;
        this.eventName = eventName;
        this.timestampMillis = timestampMillis;
        this.params = params;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.flagThree = flagThree;
        this.extra = null;
    }

    /**
     * Forwards the fields in the order the constructor received them, with extra last.
     */
    @Override
    public final void run() {
        this.service.handleEvent(
                this.origin, this.eventName, this.timestampMillis,
                this.params, this.flagOne, this.flagTwo, this.flagThree, this.extra);
    }
}
