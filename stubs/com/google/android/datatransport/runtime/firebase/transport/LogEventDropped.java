// Stand-in for the data transport's dropped-event record: why log events were dropped.
package com.google.android.datatransport.runtime.firebase.transport;

public final class LogEventDropped {
    public enum Reason {
        INVALID_PAYLOD
    }
}
