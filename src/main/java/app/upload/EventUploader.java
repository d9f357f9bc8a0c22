package app.upload;

import app.store.EventStore;

/**
 * Sends stored events; the health store keeps the counts of dropped ones.
 */
public final class EventUploader {
    public final EventStore eventStore;
    public final EventStore healthStore;

    public EventUploader(EventStore eventStore, EventStore healthStore) {
        this.eventStore = eventStore;
        this.healthStore = healthStore;
    }
}
