package app.listeners;

import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;

import app.listeners.TokenBaseActivity;
import callbacks.ResponseCallback;
import callbacks.ResultCallback;

/**
 * The reply of a device's multi-seed request (kind 26): the reply goes on to the caller's callback;
 * the seeds themselves are already stored with the tokens.
 */
public final class MultiSeedCallback implements ResultCallback {
    public final ResponseCallback callback;
    public final TokenBaseActivity caller;
    public final int kind;

    public MultiSeedCallback(ResponseCallback callback, TokenBaseActivity caller, int kind) {
        this.callback = callback;
        this.caller = caller;
        this.kind = kind;
    }

    @Override
    public void onResult(ServiceResponse response, Object result) {
        callback.onResponseReceived(response);
    }
}
