// Stand-in for Google Play services' status-to-exception helper.
package com.google.android.gms.internal.mlkit_common;

import com.google.android.gms.common.api.Status;

public final class StatusExceptions {
    private StatusExceptions() {
    }

    /** The failure a task ends with for an unsuccessful status. */
    public static Exception fromStatus(Status status) {
        String message = status.statusMessage != null ? status.statusMessage : "";
        return new Exception(status.statusCode + ": " + message);
    }
}
