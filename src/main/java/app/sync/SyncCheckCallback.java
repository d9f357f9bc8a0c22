package app.sync;

import callbacks.ResponseCallback;
import callbacks.ResultCallback;

import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;

/**
 * The reply to checkSyncToken (kind 16): the result is true when the server accepted the token's
 * moving factor, false with the error otherwise.
 */
public final class SyncCheckCallback implements ResponseCallback {
    public final ResultCallback callback;
    public final int kind;

    public SyncCheckCallback(ResultCallback callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void onResponseReceived(ServiceResponse response) {
        callback.onResult(response, Boolean.valueOf(!response.isError()));
    }
}
