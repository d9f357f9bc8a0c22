/*
 * Completes a token removal after the server replies. For kind 0 the token is deleted locally on
 * success, or on error code -4002. For every kind the caller then receives the reply unchanged.
 */
package com.syvoto.time4eid.sdk.v2.models;

public final class TokenRemoveCallback implements callbacks.ResponseCallback {

    public final T4TokenId tokenId;
    public final callbacks.ResponseCallback callback;
    public final int kind;

    public TokenRemoveCallback(T4TokenId tokenId, callbacks.ResponseCallback callback, int kind) {
        this.kind = kind;
        this.tokenId = tokenId;
        this.callback = callback;
    }

    @Override
    public final void onResponseReceived(ServiceResponse response) {

        switch (this.kind){
            case 0:
                if (response.isError()) {
                    // the token is removed locally also on this error code
                    Integer code = -4002;
                    // The boxed values are compared with equals. Any other error code, for example
                    // -4001, leaves the local token in place.
                    if (response.statusCode.equals(code)) {
                        T4Token.remove(this.tokenId);
                    }
                } else {
                    T4Token.remove(this.tokenId);
                }
                this.callback.onResponseReceived(response);
                break;

            default:
                this.callback.onResponseReceived(response);
        }
    }
}
