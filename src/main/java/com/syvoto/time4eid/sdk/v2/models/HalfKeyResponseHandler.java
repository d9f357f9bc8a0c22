/*
 * Handles the server reply to a half-key request. In any mode but 1, it moves stored tokens from
 * T4ContentResolver into the Realm token store, then stores a 16-byte half key, wrapped with
 * ConfigStore.keyBytes, under a config entry for the logged-in user. Mode 1 forwards the response
 * unchanged. onSuccess, a Realm transaction success hook, reports status 0. Results go through the
 * ResponseCallback as a ServiceResponse: -103 for a missing or short key and -102 for JSON errors.
 */
package com.syvoto.time4eid.sdk.v2.models;

import io.realm.Realm;

import android.util.Base64;
import android.util.Log;

import com.syvoto.time4eid.sdk.v2.utils.T4Crypto;
import com.syvoto.time4eid.sdk.v2.exceptions.T4CIAGenException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import callbacks.ResponseCallback;
import app.network.HexJsonUtils;
import app.remote.callbacks.T4ID;

public final class HalfKeyResponseHandler implements Realm.Transaction.OnSuccess, ResponseCallback {
    public final ResponseCallback callback;
    /**
     * The value 1 passes the response straight through; every other value runs the full half-key
     * handling.
     */
    public final int mode;

    public HalfKeyResponseHandler(int mode, ResponseCallback callback) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void onSuccess() {
        // Status 0 with the default empty body, so isError is false for the receiver.
        ServiceResponse response = new ServiceResponse(0);
        callback.onResponseReceived(response);
    }

    @Override
    public final void onResponseReceived(ServiceResponse serviceResponse) {
        switch (mode) {
            default:
                try {
                    if (!serviceResponse.isError()) {
                        JSONObject json = new JSONObject(serviceResponse.body);
                        // Either key alone is enough to start the migration. A reply with neither
                        // key reports -103 "halfKey not found".
                        if (!json.isNull("halfKey") || !json.isNull("userHalfKey")) {
                            T4ID.getSdkSession();
                            ConfigStore.disableServiceToken();

                            final T4ContentResolver cr = new T4ContentResolver();
                            final List<T4Token> tokens = cr.getTokenList();
                            // Counts tokens left behind in the old store; the total is written to
                            // config as notMigratedTokens.
                            int nNotMigratedToken = 0;
                            if (!tokens.isEmpty()) {
                                T4RealmTokenStore tokenStore = (T4RealmTokenStore) T4ID.getTokenStore();
                                for (T4Token token : tokens) {
                                    try {
                                        String nasServerWbSalt = cr.getConfigValue("TokensSalt");
                                        // A token that prepares with the salt moves straight
                                        // across. Otherwise it is upgraded with both keys when
                                        // both are present, and moved if the upgrade returns
                                        // non-zero or a second prepare now succeeds. Moving inserts first and deletes
                                        // second, so a failure between the two leaves a copy in
                                        // both stores rather than in neither.
                                        if (!ConfigStore.prepareToken(token, nasServerWbSalt)) {
                                            // upgradeResult stays 0 unless both keys are in the
                                            // reply. For example, a reply with only halfKey gives
                                            // 0, so only the second prepareToken call decides
                                            // whether the token moves.
                                            int upgradeResult = (json.isNull("userHalfKey") || json.isNull("halfKey")) ? 0 : token.upgradeTokenToUserHalfkey(Base64.decode(json.getString("userHalfKey"), Base64.DEFAULT), Base64.decode(json.getString("halfKey"), Base64.DEFAULT));
                                            if ((upgradeResult != 0) || ConfigStore.prepareToken(token, nasServerWbSalt)) {
                                                tokenStore.insertToken(token);
                                                cr.deleteToken(token.getTokenId());

                                            } else {
                                                nNotMigratedToken++;
                                            }

                                        } else {
                                            tokenStore.insertToken(token);
                                            cr.deleteToken(token.getTokenId());
                                        }

                                    } catch (T4CIAGenException e) {
                                        Log.e("com.syvoto.time4eid.sdk.v2.utils.T4Command", e.getMessage(), e);
                                    }
                                }
                            }

                            try {
                                // privateTokens records every token found, migrated or not. For
                                // example, 5 tokens with 2 left behind write "5" and "2".
                                cr.setConfigValue("privateTokens", Integer.toString(tokens.size()));
                                cr.setConfigValue("notMigratedTokens", Integer.toString(nNotMigratedToken));

                            } catch (Exception e) {
                                Log.e("com.syvoto.time4eid.sdk.v2.utils.T4Command", "Content resolver exception (OLD management of Time4ID_CP module... removed... continue....");
                            }

                            byte[] halfKey;
                            // Once isUserHalfKeyUsed holds "true", the user half key is taken
                            // directly and no upgrade runs again. parseBoolean gives false for
                            // null or any other text.
                            boolean isUserHalfKeyUserForcedByApk = Boolean.parseBoolean(ConfigStore.getConfig("isUserHalfKeyUsed"));
                            if (isUserHalfKeyUserForcedByApk) {
                                halfKey = Base64.decode(json.getString("userHalfKey"), Base64.DEFAULT);

                            } else {
                                // If halfKey is absent, getString throws and the reply ends as
                                // -102 in the catch below.
                                halfKey = Base64.decode(json.getString("halfKey"), Base64.DEFAULT);

                                if (!json.isNull("userHalfKey")) {
                                    byte[] userHalfKey = Base64.decode(json.getString("userHalfKey"), Base64.DEFAULT);
                                    // A user half key shorter than 16 bytes is ignored and the
                                    // plain half key is kept. A longer one keeps only its first 16
                                    // bytes; for example, a 24-byte key keeps bytes 0 to 15.
                                    if (userHalfKey.length >= 16) {
                                        if (userHalfKey.length > 16) {
                                            byte[] tmp = new byte[16];
                                            System.arraycopy(userHalfKey, 0, tmp, 0, 16);
                                            userHalfKey = tmp;
                                        }

                                        // Every token is upgraded before the flag is written, so
                                        // the flag is set only after upgradeAllTokensToUserHalfkey
                                        // returns without throwing.
                                        T4Token.upgradeAllTokensToUserHalfkey(userHalfKey, halfKey);

                                        ConfigStore.putConfig("isUserHalfKeyUsed", Boolean.toString(true));
                                        halfKey = userHalfKey;
                                    }
                                }
                            }

                            if (halfKey != null) {
                                // The same 16-byte rule applies to whichever key was chosen: a
                                // shorter key reports -103 "too short", and a longer key is cut to
                                // 16 bytes.
                                if (halfKey.length >= 16) {
                                    if (halfKey.length > 16) {
                                        byte[] tmp = new byte[16];
                                        System.arraycopy(halfKey, 0, tmp, 0, 16);
                                        halfKey = tmp;
                                    }

                                    // The key is enciphered with ConfigStore.keyBytes and stored
                                    // as hex. The config key ends with the userLogged value, so
                                    // each logged-in user gets a separate entry.
                                    String halfkeyWrap = HexJsonUtils.toHexString(T4Crypto.cipher(halfKey, ConfigStore.keyBytes, false), false);
                                    ConfigStore.putConfig("server-halfkey-" + ConfigStore.getConfig("userLogged"), halfkeyWrap);

                                    callback.onResponseReceived(new ServiceResponse(0));

                                } else {
                                    Log.e("com.syvoto.time4eid.sdk.v2.utils.T4Command", "requestServerHalfKey: server halfkey is too short");
                                    callback.onResponseReceived(new ServiceResponse(-103, "requestServerHalfKey: server halfkey is too short"));
                                }

                            } else {
                                Log.e("com.syvoto.time4eid.sdk.v2.utils.T4Command", "requestServerHalfKey: unable to decode halfkey");
                                callback.onResponseReceived(new ServiceResponse(-103, "requestServerHalfKey: unable to decode halfkey"));
                            }

                        } else {
                            Log.e("com.syvoto.time4eid.sdk.v2.utils.T4Command", "requestServerHalfKey: halfKey not found");
                            callback.onResponseReceived(new ServiceResponse(-103, "requestServerHalfKey: halfKey not found"));
                        }

                    } else
                        callback.onResponseReceived(serviceResponse);

                } catch (JSONException e) {
                    // Any JSON failure in this path, including a missing key read with getString,
                    // is reported as -102.
                    Log.e("com.syvoto.time4eid.sdk.v2.utils.T4Command", "requestServerHalfKey: JSON creation error", e);
                    callback.onResponseReceived(new ServiceResponse(-102, "requestServerHalfKey: JSON creation error"));
                }
                break;

            case 1:
                // Errors and successes are both forwarded as received.
                callback.onResponseReceived(serviceResponse);
                break;
        }
    }
}
