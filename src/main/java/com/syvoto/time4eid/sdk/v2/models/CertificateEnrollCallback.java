/*
 * Continues a certificate enrollment once an earlier step reports back. An error result goes
 * unchanged to the stored response callback. Otherwise the payload JSON is given the session key,
 * registration id and security code, and is sent asynchronously to the server's enrollCertificate
 * command. A JSON failure is logged and reported as a -103 response.
 */
package com.syvoto.time4eid.sdk.v2.models;

import android.util.Log;

import app.network.T4Command;

import org.json.JSONException;
import org.json.JSONObject;

public final class CertificateEnrollCallback implements callbacks.ResultCallback {

    public final Object callback;
    public final Object extraOne;
    public final Object extraTwo;
    public final Object extraThree;
    public final int kind;
    public final Object registrationId;
    public final Object securityCode;

    public CertificateEnrollCallback(int kind, callbacks.ResponseCallback callback, String registrationId, String securityCode, String extraOne, String extraTwo, String extraThree) {
        this.callback = callback;
        this.registrationId = registrationId;
        this.securityCode = securityCode;
        this.kind = kind;
        this.extraOne = extraOne;
        this.extraTwo = extraTwo;
        this.extraThree = extraThree;
    }

    @Override
    public final void onResult(ServiceResponse apiResponse, Object payload) {
        boolean isError = apiResponse.isError();
        Object responseCallback = this.callback;
        if (isError) {
            ((callbacks.ResponseCallback) responseCallback).onResponseReceived(apiResponse);
            return;
        }
        // payload must be a JSONObject and is changed in place, so the caller's object also gains
        // the three keys.
        try {
            ((JSONObject) payload).put("sessionKey", ConfigStore.getSessionKey());
            ((JSONObject) payload).put(
                    "registrationId",
                    (String) this.registrationId
            );
            ((JSONObject) payload).put(
                    "securityCode",
                    (String) this.securityCode
            );
            // The reply does not go straight to the stored callback: it goes to a flow
            // ResponseCallback built from this instance and 27.
            T4Command.sendAsync(
                    T4Command.serverUrl,
                    "enrollCertificate",
                    (JSONObject) payload,
                    null,
                    new app.auth.flow.ResponseCallback(this, 27)
            );
        } catch (JSONException exception) {
            // The caller then gets a -103 response instead of the exception.
            Log.e("com.syvoto.time4eid.sdk.v2.models.T4User", exception.getMessage(), exception);
            ((callbacks.ResponseCallback) responseCallback).onResponseReceived(new ServiceResponse(Integer.valueOf(-103), "error while creating the request"));
        }
    }
}
