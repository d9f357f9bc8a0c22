/*
 * Parses push-authentication replies into T4PushAuthentication objects and saves them through an
 * asynchronous Realm transaction. Mode 0 expects a single JSON object, and any other mode expects
 * a JSON array of them. Server errors and parse errors are reported here with a null result. A
 * successful parse instead hands off to executeTransactionAsync, with this handler passed into its
 * transaction, success and error objects, and no result is sent from this method.
 */
package com.syvoto.time4eid.sdk.v2.models;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import callbacks.ResponseCallback;
import callbacks.ResultCallback;
import app.listeners.TokenResponseCallback;
import app.listeners.TokenResponseHandler;
import app.request.TaskRunner;
import app.remote.callbacks.T4ID;

public final class PushAuthListResponseHandler implements ResponseCallback {

    /**
     * 0 selects the single-transaction reply; every other value is treated as a
     * pending-transaction list.
     */
    public final int mode;
    public final ResultCallback callback;

    public PushAuthListResponseHandler(ResultCallback callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void onResponseReceived(ServiceResponse response) {
        switch (mode) {
            // single transaction
            case 0:
                try {
                    if (!response.isError()) {
                        JSONObject obj = new JSONObject(response.body);
                        T4PushAuthentication pushAuthentication = new T4PushAuthentication(obj);

                        // The arguments are the Realm transaction, its success callback and its
                        // error callback, in the order executeTransactionAsync takes them; each
                        // wraps this handler and the parsed object or the response.
                        T4ID.getRealm().executeTransactionAsync(new TokenResponseCallback(this, 3, pushAuthentication), new TaskRunner(this, response, pushAuthentication, 7), new app.auth.flow.ResponseCallback(this, 20));
                    } else {
                        Log.e("com.syvoto.time4eid.sdk.v2.models.T4PushAuthentication", "getTransaction request error: " + response.message);
                        callback.onResult(response, null);
                    }
                } catch (JSONException | IllegalArgumentException e) {
                    Log.e("com.syvoto.time4eid.sdk.v2.models.T4PushAuthentication", "getTransaction request error: " + e.getMessage(), e);
                    // The exception text is logged, but the caller gets only the fixed message
                    // "getTransaction error" with status -103.
                    callback.onResult(new ServiceResponse(-103, "getTransaction error"), null);
                }
                break;

            // list of pending transactions
            default:
                try {
                    if (response.isError())
                        callback.onResult(response, null);
                    else {
                        ArrayList<T4PushAuthentication> pushAuthentications = new ArrayList<>();
                        // A body that is not a JSON array throws and reports -103. An empty array
                        // still runs the transaction with an empty list.
                        JSONArray arr = new JSONArray(response.body);
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = arr.getJSONObject(i);
                            // One element that fails to parse aborts the whole list, so nothing is
                            // saved and -103 is reported.
                            T4PushAuthentication pushAuthentication = new T4PushAuthentication(obj);
                            pushAuthentications.add(pushAuthentication);
                        }

                        T4ID.getRealm().executeTransactionAsync(new TokenResponseHandler(this, 5, pushAuthentications), new TaskRunner(this, response, pushAuthentications, 9), new app.auth.flow.ResponseCallback(this, 21));
                    }
                } catch (JSONException | IllegalArgumentException e) {
                    Log.e("com.syvoto.time4eid.sdk.v2.models.T4PushAuthentication", "getOOB request error: " + e.getMessage(), e);
                    callback.onResult(new ServiceResponse(-103, "getPendingTransactions error"), null);
                }
                break;
        }
    }
}
