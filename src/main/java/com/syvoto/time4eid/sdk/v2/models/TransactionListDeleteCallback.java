package com.syvoto.time4eid.sdk.v2.models;

import callbacks.ResponseCallback;

/**
 * Reports the end of a realm write that deleted push authentications: success as status 0, a
 * failure as status 768.
 */
public final class TransactionListDeleteCallback implements io.realm.u_2, io.realm.t_2 {
    public final ResponseCallback callback;

    public TransactionListDeleteCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void b() {
        callback.onResponseReceived(new ServiceResponse(0));
    }

    @Override
    public void onError(Throwable error) {
        callback.onResponseReceived(new ServiceResponse(768, "Failed delete of transactions Error: " + error.getLocalizedMessage()));
    }
}
