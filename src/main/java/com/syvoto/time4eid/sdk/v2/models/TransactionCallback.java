/*
 * Turns Realm transaction outcomes and a two-argument function call into ServiceResponse objects
 * for one ResponseCallback: success gives code 0, a transaction error gives 0x300 with its
 * message, and invoke gives -4003.
 */
package com.syvoto.time4eid.sdk.v2.models;

import io.realm.Realm;

import app.function.BinaryFunction;
import callbacks.ResponseCallback;

public final class TransactionCallback implements Realm.Transaction.OnSuccess, Realm.Transaction.OnError, BinaryFunction {
    public final ResponseCallback callback;
    public TransactionCallback(ResponseCallback callback) {
        this.callback = callback;
    }
    @Override
    public Object invoke(Object code, Object message) {
        CharSequence charSequence = (CharSequence) message;
        callback.onResponseReceived(
                new ServiceResponse(
                        -4003,
                        charSequence != null ? charSequence.toString() : ""));
        return null;
    }

    @Override
    public void onSuccess() {
        callback.onResponseReceived(new ServiceResponse(0));
    }

    @Override
    public void onError(Throwable error) {
        callback.onResponseReceived(new ServiceResponse(
                0x300,
                "Failed delete of transaction: " + error.getLocalizedMessage()
        ));
    }
}
