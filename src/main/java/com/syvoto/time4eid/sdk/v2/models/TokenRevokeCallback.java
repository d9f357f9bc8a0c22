/*
 * Wraps a ResponseCallback for token revocation replies and acts according to mode before
 * forwarding. Mode 0 only forwards. Mode 1 clears the token's moving-factor update flag after a
 * success. Other modes set the token active after a success or after error status 822. When a
 * success path's save returns nonzero, the wrapped callback gets a status 768 "Error saving
 * token!" response instead of the original one.
 */
package com.syvoto.time4eid.sdk.v2.models;

import com.syvoto.time4eid.sdk.v2.enums.T4TokenStatus;

import callbacks.ResponseCallback;

public final class TokenRevokeCallback implements ResponseCallback {

    public final int mode;
    public final T4Token token;
    public final ResponseCallback callback;

    public TokenRevokeCallback(T4Token token, ResponseCallback callback, int mode) {
        this.mode =mode;
        this.token = token;
        this.callback = callback;
    }

    @Override
    public void onResponseReceived(ServiceResponse response) {
        switch(mode) {
            case 0:
                callback.onResponseReceived(response);
                break;
            case 1:
                // Errors are forwarded untouched, and the token is neither changed nor saved.
                if (response.isError()) {
                    callback.onResponseReceived(response);
                } else {
                    T4Token.clearMovingFactorUpdateRequired(token);
                    // A nonzero result from save counts as failure. The server's success reply is
                    // replaced so the caller learns the local state was not stored.
                    if (token.save() != 0)
                    {
                        response = new ServiceResponse(Integer.valueOf(768), "Error saving token!" );
                        callback.onResponseReceived(response);
                    } else {
                        callback.onResponseReceived(response);
                    }
                }
                break;
            default:
                if (response.isError()) {
                    // On error 822 the save result is ignored, and the original error is still
                    // forwarded.
                    if (response.statusCode.equals(Integer.valueOf(822)))
                    {
                        T4Token.setStatusOf(token, T4TokenStatus.TOKEN_ACTIVE);
                        token.save();
                    }
                }
                else {
                    T4Token.setStatusOf(token, T4TokenStatus.TOKEN_ACTIVE);
                    // Only this success path swaps the response for status 768 when saving fails.
                    if (token.save() != 0)
                    {
                        response = new ServiceResponse(Integer.valueOf(768), "Error saving token!" );
                    }
                }
                callback.onResponseReceived(response);
                break;
        }
    }
}
