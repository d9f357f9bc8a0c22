package com.syvoto.time4eid.sdk.v2.models;

import app.network.T4Command;

import callbacks.ResponseCallback;

import com.syvoto.time4eid.sdk.v2.enums.T4ProtectionType;

/**
 * Continues a seed request for a token that joins a PIN group once the protection of the group's
 * first token has been verified: the token takes the group and its seed is fetched as for a
 * token without a group. A failed check goes to the completion handler unchanged. Kind 0 comes
 * from the Activity variant of getSeed, kind 1 from the Context variant; both do the same.
 */
public final class GroupSeedCallback implements ResponseCallback {
    public final T4Token token;
    public final ResponseCallback completionHandler;
    public final T4Token firstTokenInGroup;
    public final int pinGroup;
    public final T4ProtectionType tokenProtection;
    public final String userInput;
    public final String pin;
    public final boolean hasWrongPinEvidence;
    public final int kind;

    public GroupSeedCallback(T4Token token, ResponseCallback completionHandler, T4Token firstTokenInGroup, int pinGroup,
                             T4ProtectionType tokenProtection, String userInput, String pin, boolean hasWrongPinEvidence, int kind) {
        this.token = token;
        this.completionHandler = completionHandler;
        this.firstTokenInGroup = firstTokenInGroup;
        this.pinGroup = pinGroup;
        this.tokenProtection = tokenProtection;
        this.userInput = userInput;
        this.pin = pin;
        this.hasWrongPinEvidence = hasWrongPinEvidence;
        this.kind = kind;
    }

    @Override
    public void onResponseReceived(ServiceResponse response) {
        if (response.isError()) {
            completionHandler.onResponseReceived(response);
            return;
        }
        T4Token.setPinGroupOf(token, Integer.valueOf(pinGroup));
        if (tokenProtection == T4ProtectionType.T4_PROTECTION_NONE || tokenProtection == T4ProtectionType.T4_PROTECTION_BIOMETRIC) {
            T4Command.requestServerHalfKey(new TokenRetryCallback(token, userInput, tokenProtection, pin, hasWrongPinEvidence, completionHandler, kind));
        } else {
            token.getSeedInternal(userInput, tokenProtection, pin, hasWrongPinEvidence, completionHandler);
        }
    }
}
