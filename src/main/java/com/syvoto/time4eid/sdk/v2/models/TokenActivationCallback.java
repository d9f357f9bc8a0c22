/*
 * Wraps a ResponseCallback for token activation replies. It may update and save the token's
 * status, then always forwards the same response to the wrapped callback. Mode 0 only forwards.
 * Mode 1 marks the token not initialized after a success. Every other mode marks it active after a
 * success, or after an error whose status is 822.
 */
package com.syvoto.time4eid.sdk.v2.models;

import com.syvoto.time4eid.sdk.v2.enums.T4TokenStatus;

import callbacks.ResponseCallback;

public final class TokenActivationCallback implements ResponseCallback {

    public final int mode;
    public final T4Token token;
    public final ResponseCallback callback;

    public TokenActivationCallback(T4Token token, ResponseCallback callback, int mode) {
        this.mode = mode;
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
                if (!response.isError()) {
                    // The status change is saved only on success. The result of save is not
                    // checked, and the response is forwarded unchanged either way.
                    T4Token.setStatusOf(token, T4TokenStatus.TOKEN_NOT_INITIALIZED);
                    token.save();
                }
                callback.onResponseReceived(response);
                break;
            default:
                if (response.isError()) {
                    // An error with status 822 still sets the token active and saves it. The error
                    // response itself is then forwarded to the wrapped callback as is.
                    if (response.statusCode.equals(Integer.valueOf(822)))
                    {
                        T4Token.setStatusOf(token, T4TokenStatus.TOKEN_ACTIVE);
                        token.save();
                    }
                }
                else {
                    T4Token.setStatusOf(token, T4TokenStatus.TOKEN_ACTIVE);
                    token.save();
                }
                callback.onResponseReceived(response);
                break;
        }
    }
}
