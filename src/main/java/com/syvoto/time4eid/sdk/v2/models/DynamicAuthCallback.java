/*
 * Reacts to the server's reply after a dynamic-auth change. An error reply goes unchanged to the
 * stored callback. On success, otherToken's dynamic auth data is removed and token takes the new
 * pin group. Tokens with NONE or BIOMETRIC protection then request the server half key. Any other
 * protection fetches the seed with the stored PIN, OTP provider and wrong-PIN flag, and the result
 * goes to the stored callback.
 */
package com.syvoto.time4eid.sdk.v2.models;

import app.listeners.ResultDispatcher;
import app.network.T4Command;
import app.tasks.TaskCallbacks;
import com.syvoto.time4eid.sdk.v2.enums.T4ProtectionType;

public final class DynamicAuthCallback implements callbacks.ResponseCallback {

    public final callbacks.ResponseCallback callback;
    public final int kind;
    public final int pinGroup;
    public final String otpProvider;
    public final String pin;
    public final T4ProtectionType protection;
    public final T4Token token;
    public final T4Token otherToken;
    public final boolean wrongPinEvidence;

    /**
     * otherToken is the token whose dynamic auth data is removed, and token is the one that gets
     * pinGroup; the two may be different objects.
     */
    public DynamicAuthCallback(
            T4Token token,
            callbacks.ResponseCallback callback,
            T4Token otherToken,
            int pinGroup,
            T4ProtectionType protection,
            String pin,
            String otpProvider,
            boolean wrongPinEvidence,
            int kind){
        this.kind = kind;
        this.token = token;
        this.callback = callback;
        this.otherToken = otherToken;
        this.pinGroup = pinGroup;
        this.protection = protection;
        this.pin = pin;
        this.otpProvider = otpProvider;
        this.wrongPinEvidence = wrongPinEvidence;
    }

    @Override
    public void onResponseReceived(ServiceResponse response) {
        // kind 0 and every other value run the same steps, and differ only in the wrapper given to
        // the half-key request: ResultDispatcher with 15 here, TaskCallbacks with 14 in default.
        switch (this.kind){
            case 0:
                if (response.isError()) {
                    callback.onResponseReceived(response);
                } else {
                    // remove the previous dynamic auth infos
                    otherToken.removeDynamicAuthInfos();

                    // update token with the new pin group
                    T4Token.setPinGroupOf(token, pinGroup);


                    // A null protection matches neither constant, so it takes the PIN branch.
                    T4ProtectionType tokenProtection = this.protection;
                    if (tokenProtection == T4ProtectionType.T4_PROTECTION_NONE ||
                            tokenProtection == T4ProtectionType.T4_PROTECTION_BIOMETRIC) {
                        ResultDispatcher resultCallback = new ResultDispatcher(this, 15);
                        T4Command.requestServerHalfKey(resultCallback);
                    } else { // PIN protection: fetch the seed with the given PIN
                        this.token.getSeedInternal(
                                pin,
                                this.protection,
                                this.otpProvider,
                                this.wrongPinEvidence,
                                this.callback
                        );
                    }
                }

                // Without this break, kind 0 would fall into default and run the whole sequence a
                // second time.
                break;

            default:

                if (response.isError()) {
                    callback.onResponseReceived(response);
                } else {
                    // remove the previous dynamic auth infos
                    this.otherToken.removeDynamicAuthInfos();

                    // update token with the new pin group
                    T4Token.setPinGroupOf(this.token, pinGroup);

                    // This repeats kind 0 exactly, including the PIN fallback for null protection;
                    // only the wrapper is different.
                    T4ProtectionType tokenProtection = this.protection;
                    if (tokenProtection == T4ProtectionType.T4_PROTECTION_NONE ||
                            tokenProtection == T4ProtectionType.T4_PROTECTION_BIOMETRIC) {
                        TaskCallbacks resultCallback = new TaskCallbacks(this, 14);
                        T4Command.requestServerHalfKey(resultCallback);
                    } else { // PIN protection: fetch the seed with the given PIN
                        this.token.getSeedInternal(
                                this.pin,
                                this.protection,
                                this.otpProvider,
                                this.wrongPinEvidence,
                                this.callback
                        );
                    }
                }
        }
    }
}
