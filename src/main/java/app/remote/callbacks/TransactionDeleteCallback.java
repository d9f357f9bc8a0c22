/*
 * Wraps a ResponseCallback around a transaction delete. As a Realm error handler it reports the
 * failure with the transaction ID and the error text. As a response callback it records the
 * transaction ID under "pushId" in ConfigStore when the response is not an error, then forwards
 * the response.
 */
package app.remote.callbacks;

import io.realm.Realm;

import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.ConfigStore;


import callbacks.ResponseCallback;

import push.PushCallback;

public final class TransactionDeleteCallback implements ResponseCallback, Realm.Transaction.OnError {
    public final ResponseCallback callback;
    public final String transactionId;

    public TransactionDeleteCallback(ResponseCallback callback, String transactionId) {
        this.callback = callback;
        this.transactionId = transactionId;
    }

    /**
     * Takes the same values in reverse order, accepting a PushCallback as the target callback.
     */
    public TransactionDeleteCallback(String transactionId, PushCallback callback) {
        this.transactionId = transactionId;
        this.callback = callback;
    }

    @Override
    public void onError(Throwable throwable) {
        callback.onResponseReceived(new ServiceResponse(768,
                "Failed delete of transaction " + transactionId + " Error: " + throwable.getLocalizedMessage()));
    }

    @Override
    public void onResponseReceived(ServiceResponse response) {
        // The ID is stored only on success, but the response is forwarded in both cases.
        if (!response.isError()) ConfigStore.putConfig("pushId", transactionId);
        callback.onResponseReceived(response);
    }
}
