/*
 * Retries getting the seed once a server reply arrives. Whatever the reply or the kind, the
 * token's seed is fetched again with the stored PIN, protection, OTP provider and wrong-PIN flag,
 * and the result goes to the stored callback.
 */
package com.syvoto.time4eid.sdk.v2.models;

import com.syvoto.time4eid.sdk.v2.enums.T4ProtectionType;

public final class TokenRetryCallback implements callbacks.ResponseCallback {

    public final String pin;
    /**
     * token is the instance whose getSeedInternal is run again.
     */
    public final T4Token token;
    public final callbacks.ResponseCallback callback;
    public final T4ProtectionType protection;
    public final String otpProvider;
    public final boolean hasWrongPinEvidence;
    public final int kind;

    public TokenRetryCallback(
        T4Token token, String pin, T4ProtectionType protection, String otpProvider, boolean hasWrongPinEvidence, callbacks.ResponseCallback callback, int kind
    ) {
        this.kind = kind;
        this.token = token;
        this.pin = pin;
        this.protection = protection;
        this.otpProvider = otpProvider;
        this.hasWrongPinEvidence = hasWrongPinEvidence;
        this.callback = callback;
    }

    @Override
    public final void onResponseReceived(ServiceResponse response) {
        // Both branches make the same call, so kind does not change the behaviour. The response,
        // including any error, is not inspected.
        switch (this.kind) {
            case 0:
                this.token.getSeedInternal(
                        this.pin,
                        this.protection,
                        this.otpProvider,
                        this.hasWrongPinEvidence,
                        this.callback
                );
                break;

            default:
                this.token.getSeedInternal(
                        this.pin,
                        this.protection,
                        this.otpProvider,
                        this.hasWrongPinEvidence,
                        this.callback
                );
                break;

        }
    }
}
