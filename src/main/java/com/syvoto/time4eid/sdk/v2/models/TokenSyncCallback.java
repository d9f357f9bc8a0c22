/*
 * Serves both as the OTP receiver and as the response handler for a token synchronization.
 * onOtpsReceived builds a synchToken request from two OTP values plus the token's identifiers and
 * sends it asynchronously, with this object passed in a ResponseCallbacks as the reply handler.
 * Replies arrive at onResponseReceived, which forwards them unchanged to the wrapped callback in
 * every mode. OTP errors and request-building failures reach the wrapped callback directly, with
 * the given code or status -103.
 */
package com.syvoto.time4eid.sdk.v2.models;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import callbacks.OtpSyncCallback;
import callbacks.ResponseCallback;
import app.listeners.ResponseCallbacks;
import app.network.T4Command;

public final class TokenSyncCallback implements ResponseCallback, OtpSyncCallback {

    public final int mode;
    public final T4Token token;
    public final ResponseCallback callback;

    public TokenSyncCallback(T4Token token, ResponseCallback callback, int mode) {
        this.mode = mode;
        this.token = token;
        this.callback = callback;
    }

    @Override
    public void onOtpsReceived(T4Otp[] otps, String unusedSerialNumber) {

        JSONObject params;

        final ResponseCallback callback = this.callback;
        try {
            JSONObject baseparams = T4Command.buildSessionParams(true);
            // The array must hold at least two entries. Entry 0 is sent as "otp" and entry 1 as
            // "otpNext".
            baseparams.put("otp", otps[0].getOtpValue());
            baseparams.put("otpNext", otps[1].getOtpValue());

            params = token.addTokenIdToParams(true, baseparams);
            // addTokenIdToParams may return null. In that case the caller gets status -103 and no
            // request is sent.
            if (params == null) {
                callback.onResponseReceived(new ServiceResponse(Integer.valueOf(-103), "error while creating the request"));
                return;
            }
        } catch (JSONException e) {
            // The fixed tag names T4Token, not this class, so these log entries appear under the
            // token's tag.
            Log.e("com.syvoto.time4eid.sdk.v2.models.T4Token", e.getMessage(), e);
            callback.onResponseReceived(new ServiceResponse(Integer.valueOf(-103), "error while creating the request"));
            return;
        }

        // The reply is handled by this object, either directly or through the ResponseCallbacks
        // wrapper, which leads to onResponseReceived below.
        T4Command.sendAsync(T4Command.tokenEndpoint, "synchToken", params, null, new ResponseCallbacks(this, 11));
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // OTP generation errors keep their own code and message, and no sync request is made.
        ServiceResponse response = new ServiceResponse(errorCode, errorMessage);
        callback.onResponseReceived(response);
    }

    @Override
    public void onResponseReceived(ServiceResponse response) {

        // default falls through into case 0, so an unknown mode forwards just like modes 0, 1 and
        // 2.
        switch(mode) {
            default:
            case 0:
                callback.onResponseReceived(response);
                break;
            case 1:
                callback.onResponseReceived(response);
                break;
            case 2:
                callback.onResponseReceived(response);
                break;
        }
    }
}
