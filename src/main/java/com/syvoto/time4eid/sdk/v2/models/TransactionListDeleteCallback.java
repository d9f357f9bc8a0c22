package com.syvoto.time4eid.sdk.v2.models;

import io.realm.Realm;

import callbacks.ResponseCallback;

/**
 * Reports the end of a realm write that deleted push authentications: success as status 0, a
 * failure as status 768.
 */
public final class TransactionListDeleteCallback implements Realm.Transaction.OnSuccess, Realm.Transaction.OnError {
    public final ResponseCallback callback;

    public TransactionListDeleteCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        callback.onResponseReceived(new ServiceResponse(0));
    }

    @Override
    public void onError(Throwable error) {
        callback.onResponseReceived(new ServiceResponse(768, "Failed delete of transactions Error: " + error.getLocalizedMessage()));
    }
}
