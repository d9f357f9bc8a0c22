/*
 * One class plays three roles, selected by kind and by the constructor that set it. As a Realm
 * transaction it writes a token row (kind 1) or a config key and value (any other kind). As a
 * response callback, kind 0 saves an uploaded token under its new ids with its seed re-encrypted.
 * The other kinds save the PIN and time offset, then generate an OTP, show a biometric prompt
 * first, or report an empty PIN. As an OTP callback it pushes the generated OTP with the stored
 * request.
 */
package com.syvoto.time4eid.sdk.v2.models;

import android.app.Activity;
import android.content.Context;

import app.listeners.ResultDispatcher;
import app.ui.AppHelpers;
import com.syvoto.time4eid.sdk.v2.database.RConfig;
import com.syvoto.time4eid.sdk.v2.database.RToken;
import com.syvoto.time4eid.sdk.v2.enums.T4ProtectionType;

import io.realm.Realm;
import io.realm.com_syvoto_time4eid_sdk_v2_database_RTokenRealmProxy;

import org.json.JSONException;
import org.json.JSONObject;

public final class TokenSaveCallback implements callbacks.ResponseCallback, Realm.Transaction, callbacks.OtpCallback {

    /**
     * The five fields change meaning by constructor. For example, target is a Long offset for the
     * first constructor, a ResponseCallback for kinds 0 and 3, an RConfig for kind 2 and an RToken
     * for kind 1. Every cast below relies on kind matching the constructor.
     */
    public final Object extra;
    public final String pin;
    public final Object target;
    public final Object owner;
    public final int kind;

    public TokenSaveCallback(T4Token token, String pin, Long timestampOffset, Context context, int kind) {
        this.kind = kind;
        this.owner = token;
        this.pin = pin;
        this.target = timestampOffset;
        this.extra = context;
    }
    /**
     * kind 3: request and callback are kept for onOtpGenerated and onError.
     */
    public TokenSaveCallback(T4Token token, String pin, JSONObject request, callbacks.ResponseCallback callback) {
        this.kind = 3;
        this.owner = token;
        this.pin = pin;
        this.extra = request;
        this.target = callback;
    }
    /**
     * kind 0: extra holds the raw seed bytes, which are encrypted only after the server confirms
     * the token.
     */
    public TokenSaveCallback(T4Token token, callbacks.ResponseCallback target, byte[] extra, String pin) {
        this.kind = 0;
        this.owner = token;
        this.target = target;
        this.extra = extra;
        this.pin = pin;
    }
    public TokenSaveCallback(T4RealmTokenStore store, RConfig target, String key, String extra) {
        this.kind = 2;
        this.owner = store;
        this.target = target;
        this.pin = key;
        this.extra = extra;
    }
    public TokenSaveCallback(T4RealmTokenStore store, RToken target, T4Token token, String key) {
        this.kind = 1;
        this.extra = store;
        this.target = target;
        this.owner = token;
        this.pin = key;
    }

    @Override
    public void execute(Realm realm) {
        // default is listed first but covers every kind except 1.
        switch (this.kind){
            default:
                RConfig rConfig = (RConfig) this.target;
                String value = (String) this.extra;
                // A null target means no row exists yet, so a new RConfig is created and keyed by
                // pin. An existing row only has its value replaced.
                if (rConfig == null) {
                    rConfig = realm.createObject(RConfig.class);
                    rConfig.setKey(this.pin);
                    rConfig.setValue(value);
                } else {
                    rConfig.setValue(value);
                }
                break;
            case 1:
                // The row is written through its Realm proxy setters. A null target creates a new
                // RToken, as in the config case.
                com_syvoto_time4eid_sdk_v2_database_RTokenRealmProxy setter = (com_syvoto_time4eid_sdk_v2_database_RTokenRealmProxy) (RToken) this.target;
                if (setter == null) {
                    setter = (com_syvoto_time4eid_sdk_v2_database_RTokenRealmProxy) realm.createObject(RToken.class);
                }

                T4Token owner = (T4Token) this.owner;

                setter.realmSet$uniqueTokenId(owner.getTokenId().getUniqueTokenId());
                setter.realmSet$username(owner.getUsername());
                // The otp id and provider are stored joined by a pipe, so id 123 with provider abc
                // gives 123|abc.
                setter.realmSet$otpIdAndOtpProvider(owner.getTokenId().getOtpId() + "|" + owner.getTokenId().getOtpProvider());

                // A missing pin group is stored as 0.
                int pinGroup = (owner.getPinGroup() != null) ? owner.getPinGroup() : 0;
                setter.realmSet$pinGroup(pinGroup);

                setter.realmSet$tokenData(this.pin);
                setter.realmSet$timestampSyncToken(owner.getTimestampSyncToken());
        }

    }

    /**
     * target must be the ResponseCallback, as it is for kinds 0 and 3.
     */
    @Override
    public void onError(int code, String message) {
        ((callbacks.ResponseCallback) this.target).onResponseReceived(new ServiceResponse(Integer.valueOf(code), message));
    }

    /**
     * Once the OTP exists, it is pushed to the action that pin holds (kind 3), with the stored
     * request, and the result goes to target.
     */
    @Override
    public void onOtpGenerated(T4Otp otp, String message) {
        ((T4Token) this.owner).pushOtpWithTokenId(
                this.pin,
                (JSONObject) this.extra,
                otp,
                (callbacks.ResponseCallback) this.target
        );
    }


    @Override
    public void onResponseReceived(ServiceResponse response) {
        switch (this.kind){
            // kind 0: the token takes otpId and uniqueTokenId from the reply body and keeps its
            // current OTP provider.
            case 0:
                if (response.isError()) {
                    ((callbacks.ResponseCallback) this.target).onResponseReceived(response);
                } else {
                    // when back from server, I keep these info that will be written locally
                    try {
                        // A body without otpId or uniqueTokenId throws JSONException, which is
                        // answered as -103 with its message.
                        JSONObject responseJson = new JSONObject(response.body);

                        String otpId = responseJson.getString("otpId");
                        String newUniqueTokenId = responseJson.getString("uniqueTokenId");
                        String newOtpProvider = T4Token.getTokenIdOf((T4Token) this.owner).getOtpProvider();

                        // The old id is captured before setTokenIdOf replaces it, because it is
                        // needed later to delete the previous entry.
                        T4TokenId oldTokenId = T4Token.getTokenIdOf((T4Token) this.owner);
                        T4Token.setTokenIdOf((T4Token) this.owner, new T4TokenId(otpId, newOtpProvider, newUniqueTokenId));
                        T4Token.clearUploadRequired((T4Token) this.owner);

                        boolean ret = ((T4Token) this.owner).encryptAndStoreSeed((byte[]) this.extra, this.pin, ((T4Token) this.owner).getProtection(), ((T4Token) this.owner).isHasWrongPinEvidence());
                        if (!ret) {
                            ((callbacks.ResponseCallback) this.target).onResponseReceived(new ServiceResponse(Integer.valueOf(-102), "Error ciphering seed!"));
                        } else {
                            // new seed is ready, save the token locally
                            int saved = ((T4Token) this.owner).save();
                            // Any non-zero result from save is reported as 768, and the old entry
                            // is then not removed.
                            if (saved != 0) {
                                ((callbacks.ResponseCallback) this.target).onResponseReceived(new ServiceResponse(Integer.valueOf(768), "Error saving token!"));
                            } else {
                                // The entry under the old id is deleted only after the new one has
                                // been saved.
                                T4Token.remove(oldTokenId);
                                ((callbacks.ResponseCallback) this.target).onResponseReceived(response);
                            }
                        }
                    } catch (JSONException exc) {
                        ((callbacks.ResponseCallback) this.target).onResponseReceived(new ServiceResponse(Integer.valueOf(-103), exc.getLocalizedMessage()));
                    }
                }
                break;

            // kind 4 stores the PIN and the Long offset from target, then picks the OTP path from
            // the token's protection. A biometric token shows the prompt on the Activity in extra,
            // with a ResultDispatcher built from this and 16.
            case 4:
                if (response.isError()) {
                    T4Token.getOtpGenerationCallbackOf((T4Token) this.owner).onError(response.statusCode, response.message);
                } else {
                    T4Token.setPinOf((T4Token) this.owner, this.pin);
                    T4Token.setTimestampOffsetOf((T4Token) this.owner, (Long) this.target);
                    T4ProtectionType t4tokenProtection = T4Token.getProtectionOf((T4Token) this.owner);

                    // Check PIN empty for PIN_protected tokens
                    if (t4tokenProtection == T4ProtectionType.T4_PROTECTION_NONE) {
                        T4Token.generateOtpForCallback((T4Token) this.owner);
                    } else if (t4tokenProtection == T4ProtectionType.T4_PROTECTION_BIOMETRIC) {
                        Activity activity = (Activity) this.extra;
                        ResultDispatcher resultCallback = new ResultDispatcher(this, 16);
                        AppHelpers.showBiometricPrompt(activity, resultCallback);
                    } else if (AppHelpers.isNotBlank(this.pin)) {
                        T4Token.generateOtpForCallback((T4Token)this.owner);
                    } else {
                        T4Token.getOtpGenerationCallbackOf((T4Token) this.owner).onError(-5, "Pin is empty for PIN protected token");
                    }
                }
                break;

            // Same as kind 4, except extra is read as a Context and the prompt gets a flow
            // ResponseCallback built from this and 25.
            default:
                if (response.isError()) {
                    T4Token.getOtpGenerationCallbackOf((T4Token) this.owner).onError(response.statusCode, response.message);
                } else {
                    T4Token.setPinOf((T4Token) this.owner, this.pin);
                    T4Token.setTimestampOffsetOf((T4Token) this.owner, (Long) this.target);

                    T4ProtectionType t4tokenProtection = T4Token.getProtectionOf((T4Token) this.owner);

                    if (t4tokenProtection == T4ProtectionType.T4_PROTECTION_NONE) {
                        T4Token.generateOtpForCallback((T4Token) this.owner);
                    } else if (t4tokenProtection == T4ProtectionType.T4_PROTECTION_BIOMETRIC) {
                        Context context = (Context) this.extra;
                        app.auth.flow.ResponseCallback responseCallback = new app.auth.flow.ResponseCallback(this, 25);
                        AppHelpers.showBiometricPrompt(context, responseCallback);
                    } else if (AppHelpers.isNotBlank(this.pin)) {
                        T4Token.generateOtpForCallback((T4Token)this.owner);
                    } else {
                        T4Token.getOtpGenerationCallbackOf((T4Token) this.owner).onError(-5, "Pin is empty for PIN protected token");
                    }
                }
                break;


        }

    }
}
