package app.messaging;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests in flight by key, so one request serves every caller with the same key; access holds
 * this object's monitor.
 */
public final class PendingRequests {
    public final Map requests = new HashMap();
}
