/*
 * Keeps the arguments for creating tokens across a server round trip, then resumes when the reply
 * arrives. The first constructor sets kind 0. There, an error goes to the result callback with no
 * payload; otherwise the token's dynamic auth data is removed. After that, NONE or BIOMETRIC
 * protection requests the server half key, and any other protection fetches seeds for the group
 * tokens. The second constructor sets kind 1, which always requests multiple seeds together with
 * the end-to-end certificate.
 */
package com.syvoto.time4eid.sdk.v2.models;

import app.network.T4Command;
import com.syvoto.time4eid.sdk.v2.enums.T4ProtectionType;

import java.io.Serializable;
import java.util.List;

public final class TokenCreateCallback implements callbacks.ResponseCallback {
    public final callbacks.ResultCallback callback;
    public final String name;
    public final List types;
    /**
     * This holds a T4Token for kind 0 and a T4ProtectionType array for kind 1; protection is
     * likewise a T4ProtectionType or a String. The casts below depend on kind matching the
     * constructor that was used.
     */
    public final Serializable tokenOrTypes;
    public final Object protection;
    public final String label;
    public final boolean flag;
    public final int count;
    public final int kind;

    public TokenCreateCallback(callbacks.ResultCallback callback, T4Token token, T4ProtectionType type, String name,
                               List types, String label, boolean flag, int count) {
        this.kind = 0;
        this.callback = callback;
        this.tokenOrTypes = token;
        this.protection = type;
        this.name = name;
        this.types = types;
        this.label = label;
        this.flag = flag;
        this.count = count;
    }

    public TokenCreateCallback(String name, List types, T4ProtectionType[] tokenOrTypes,
                               String protection, boolean flag, int count, callbacks.ResultCallback callback) {
        this.kind = 1;
        this.name = name;
        this.types = types;
        this.label = null;
        this.tokenOrTypes = tokenOrTypes;
        this.protection = protection;
        this.flag = flag;
        this.count = count;
        this.callback = callback;
    }

    @Override
    public void onResponseReceived(ServiceResponse response) {
        Object protection = this.protection;
        switch (this.kind){
            case 0:
                if (response.isError()) {
                    this.callback.onResult(response, null);
                } else {
                    ((T4Token) this.tokenOrTypes).removeDynamicAuthInfos();

                    T4ProtectionType tokenProtection = (T4ProtectionType) protection;
                    // The half-key request gets a flow ResponseCallback built from this instance
                    // and 24, not the result callback.
                    if (tokenProtection == T4ProtectionType.T4_PROTECTION_NONE || tokenProtection == T4ProtectionType.T4_PROTECTION_BIOMETRIC) {
                        app.auth.flow.ResponseCallback responseCallback = new app.auth.flow.ResponseCallback(this, 24);
                        T4Command.requestServerHalfKey(responseCallback);
                    } else {
                        T4Token.getSeedsForGroupTokens(this.name, this.types, tokenProtection, this.label,
                                this.flag, this.count, this.callback);
                    }
                }
                break;

            default:
                // This runs whether or not the response is an error, and label is always null here
                // because the kind 1 constructor sets it that way.
                T4Token.requestMultiSeed(this.name, this.types, this.label, (T4ProtectionType[]) this.tokenOrTypes,
                        (String) this.protection, this.flag, ConfigStore.getEndToEndCert(), this.count, this.callback);
        }
    }
}
