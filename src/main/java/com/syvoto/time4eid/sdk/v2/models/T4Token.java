/*
 * Models a one-time-password token kept on the device: its identity, OTP settings, encrypted seed,
 * protection, status and local app data, plus static helpers that find, save and remove tokens in
 * whichever store T4ID provides. Seeds are padded to 96 bytes and encrypted either with a
 * PIN-derived key or with a key built from the server half key, then decrypted and cut back to
 * seedLength for each OTP. Backend operations build session parameters through T4Command, add the
 * token ids with addTokenIdToParams and hand the reply to a callback object. Most OTP flows first
 * request the server half key and continue in such a callback. Cached authentication lives in the
 * static dynamicAuthInfosByToken map keyed by unique token id, and local writes mostly go through
 * save(), which passes the whole token to the store.
 */
package com.syvoto.time4eid.sdk.v2.models;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.syvoto.time4eid.sdk.v2.utils.T4Crypto;
import com.syvoto.time4eid.sdk.v2.utils.T4OtpGenerationUtils;
import app.encoding.SerializationUtils;
import app.ui.AppHelpers;
import com.google.android.gms.internal.mlkit_vision_common.ta;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.sdk.v2.enums.T4MacAlgorithm;
import com.syvoto.time4eid.sdk.v2.enums.T4OtpType;
import com.syvoto.time4eid.sdk.v2.enums.T4ProtectionType;
import com.syvoto.time4eid.sdk.v2.enums.T4TokenBearer;
import com.syvoto.time4eid.sdk.v2.enums.T4TokenProviderType;
import com.syvoto.time4eid.sdk.v2.enums.T4TokenStatus;
import com.syvoto.time4eid.sdk.v2.exceptions.T4CIAGenException;
import com.syvoto.time4eid.sdk.v2.exceptions.T4DecipherException;
import com.syvoto.time4eid.sdk.v2.exceptions.T4OtpGenerationException;
import com.syvoto.time4eid.sdk.v2.exceptions.T4WrongPinException;

import callbacks.OtpCallback;
import callbacks.OtpSyncCallback;
import callbacks.ResponseCallback;
import callbacks.ResultCallback;
import app.callback.BiometricChangeTask;
import app.callback.DispatchingCallback;
import app.callback.SeedRequestTask;
import app.camera.SyncedImageWrapper;
import app.codec.Base32Codec;
import app.crypto.RSAGenerator;
import app.listeners.ResponseCallbacks;
import app.listeners.ResponseDispatcher;
import app.listeners.TokenResponseHandler;
import app.measurement.CallbackTask;
import app.network.HexJsonUtils;
import app.network.T4Command;
import app.otp.OtpChallengeTask;
import app.remote.callbacks.DeviceTokenParser;
import app.remote.callbacks.T4ID;
import app.remote.callbacks.TokenResponseCallback;
import app.request.TaskRunner;
import app.seed.SeedResponseHandler;
import app.spec.TokenSpec;
import app.sync.SyncCheckCallback;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The local JSON form produced by toJson and read by fromJson carries neither the PIN, the server
 * challenge, the callbacks nor the time offset, so those exist only while this object is in
 * memory.
 */
public class T4Token implements Serializable{

    private static final String TAG = "com.syvoto.time4eid.sdk.v2.models.T4Token";

    // Non persistent authentication info, keyed by unique token id
    public static final HashMap<String, AuthParams> dynamicAuthInfosByToken = new HashMap<>();
    /**
     * Cached result of setFingerprintAvailability; it stays false until that method runs, and
     * getSeedsForGroupTokens and getSeedInternal read it through getFingerprintAvailability to
     * decide on biometric protection.
     */
    public static boolean fingerprintAvailable = false;
    // Number of running server requests
    public static int pendingRequestCount = 0;

    /**
     * Question text for generateOtpValue, which builds the OCRA suite and the hex challenge from
     * it and calls getBytes on it, so every caller of generateOtpValue, generateOtpAndNotify
     * included, needs it set first.
     */
    private String serverChallenge;
    /**
     * Timestamp of operation SyncToken, used in isSynchronized function
     */
    private long timestampSyncToken;
    /**
     * PIN for the current operation; generateOtpForCallback, generateOtpNow, generateOtpAndNotify
     * and syncOtpsForCallback decrypt the seed with it, and the generateVerified methods overwrite
     * it with the cached PIN, or null for unprotected tokens, before generating.
     */
    private String pin = null;
    /**
     * Offset between device clock and server clock
     */
    private Long timestampOffset = null;
    /**
     * Receiver of the results of generateOtpForCallback and generateOtpAndNotify;
     * generateOtpInternal, generateOtp and generateOtpChallenge set it before their half-key
     * request, so one of them must run before those methods.
     */
    private OtpCallback t4OtpGenerationCallback = null;
    /**
     * Receiver of the OTP pair built by syncOtpsForCallback; generateSyncOtp sets it before
     * requesting the server half key.
     */
    private OtpSyncCallback t4OtpSyncCallback = null;
    /**
     * Salt for the PIN key. fromJson keeps it only for a T4ContentResolver store, otherwise only
     * setTokenSalt sets it; with a PIN protection getDecryptedSeed uses pinKey(pin, salt) when it
     * is set and pinKey(pin, null) when it is not.
     */
    private String tokenSalt = null;
    /**
     * 1 = other tokens with the same service name and context node are removed
     */
    private Integer overwrite;
    /**
     * Set once a non-PIN token's seed has been re-encrypted with a user half key; the constructors
     * start it from the isUserHalfKeyUsed config flag, and upgradeAllTokensToUserHalfkey skips
     * tokens where it is true.
     */
    private boolean implicitTokenUpgraded;
    /**
     * When set, requests carry the shared token flag and label updates need a verified OTP
     */
    private boolean requiredShareOnBackend;

    // Server side fields
    private String username;
    /**
     * Token creation time
     */
    private Long creationTime;

    /**
     * Token status
     *
     * @see T4TokenStatus
     */
    private T4TokenStatus status;
    /**
     * Token bearer
     *
     * @see T4TokenBearer
     */
    private T4TokenBearer tokenBearer;

    /**
     * Device id - index into the token array
     */
    private Integer deviceId;

    /**
     * MAC algorithm
     */
    private T4MacAlgorithm otpAlg;

    /**
     * T4TokenId:<br>
     * fields that identify univocally a token<br>
     * <br>
     * <ul>
     * <li><code>id</code>: Token id string (it should be univocal for each
     * User)
     * <li><code>otpProvider</code>: Identifier of the token provider
     * <li><code>uniqueTokenId</code>: Univocal Token id string (it should be
     * univocal overall)
     * </ul>
     *
     * @see T4TokenId
     */
    private T4TokenId tokenId;

    /**
     * Domain name
     */
    private String domain;

    /**
     * Device label (user can change it)
     */
    private String label;

    /**
     * Service name<br>
     * T4Token models have to be distinguished by their pair &lt;serviceName,
     * ctxnode&gt;
     */
    private String serviceName;
    /**
     * Context node<br>
     * T4Token models have to be distinguished by their pair &lt;serviceName,
     * ctxnode&gt;
     */
    private String ctxNode;
    /**
     * Client Installation Authority
     */
    private String tokenCIA;

    /**
     * OTP length
     */
    private Integer otpLength;

    /**
     * Time step (seconds)
     */
    private Integer otpTimeStep;

    /**
     * Otp type: time based or event based
     */
    private T4OtpType otpType;

    /**
     * Encrypted seed
     */
    private byte[] cipheredSeed;
    /**
     * Moving factor (event counter)
     */
    private Long movingFactor;
    /**
     * Wrong PIN Counter for otp
     */
    private Integer wrongPinCount;
    /**
     * Seed length in byte
     */
    private Integer seedLength;

    /**
     * Max wrong PIN counter
     */
    private Integer maxTryPinCount;

    /**
     * When true, each generated OTP gets the two-digit device-id suffix from
     * appendDeviceIdChecksum; the JSON constructor sets it whenever tokenIndex gave a device id
     * other than -1.
     */
    private boolean isBEEnabled;
    /**
     * Stored, serialized and exposed through its getter and setter only; no OTP path in this class
     * reads it.
     */
    private boolean isRawOtpEnabled;
    /**
     * Passed to T4Crypto.cipher and decipher, and it gates counting: only when it is true do
     * failed decryptions raise wrongPinCount and possibly lock the token. It also decides whether
     * cached authentication must be PIN-verified in the group and protection methods.
     */
    private boolean hasWrongPinEvidence;
    /**
     * Chooses the time-based counter: true divides milliseconds by timeStep × 1000, giving the
     * step number, false divides by timeStep only, giving a value 1000 times larger; QR-code
     * tokens set it to true.
     */
    private boolean hasFixedMovingFactor;

    /**
     * Protection type
     */
    private T4ProtectionType protection;

    /**
     * The protection group token belongs to
     */
    private Integer pinGroup;

    // No time based OTP is generated while the current time is before nextOtpAvailableTime
    private Long nextOtpAvailableTime;

    /**
     * All tokens local data
     */
    private HashMap<String, Serializable> appData;

    /**
     * Persisted as googleUploadReq; saveGoogleAuthToken sets it and clearUploadRequired clears it.
     */
    private boolean isUploadRequired;
    /**
     * Persisted as googleMovingFactorUpdateReq; set whenever an event-based OTP of a "google"
     * provider token consumes a counter value, and updateGoogleTokensMovingFactor sends a token
     * only while it is set.
     */
    private boolean isMovingFactorUpdateRequired;

    /**
     * Builds a new app-held token from a TokenSpec and refuses to run with no logged-in user. It
     * starts as TOKEN_NOT_INITIALIZED with device id -1, no wrong PINs and no OTP waiting time,
     * and leaves username, domain, ctxNode, tokenCIA, seedLength and appData unset, so appData is
     * null until assigned.
     */
    public T4Token(TokenSpec tokenSpec) throws IllegalArgumentException {

        if (ConfigStore.getUserLogged() == null) {
            // trying to init a token with user not logged
            Log.e(TAG, "Token user is null");
            throw new IllegalArgumentException("Token user is null");
        }

        movingFactor = tokenSpec.movingFactor;
        serviceName = tokenSpec.serviceName;
        label = tokenSpec.label;
        cipheredSeed = tokenSpec.cipheredSeed;
        otpTimeStep = tokenSpec.otpTimeStep;
        // A null or zero time step marks an event-based token and any other step a time-based one,
        // e.g. 30 gives OTP_TIME_BASED.
        otpType = (otpTimeStep == null || otpTimeStep == 0) ? T4OtpType.OTP_EVENT_BASED : T4OtpType.OTP_TIME_BASED;
        otpLength = tokenSpec.otpLength;
        otpAlg = tokenSpec.otpAlg;
        creationTime = System.currentTimeMillis();
        maxTryPinCount = tokenSpec.maxTryPinCount;
        protection = tokenSpec.protection;

        wrongPinCount = 0;
        status = T4TokenStatus.TOKEN_NOT_INITIALIZED;
        tokenBearer = T4TokenBearer.APP;
        deviceId = -1;
        nextOtpAvailableTime = Long.valueOf(0);
        pinGroup = Integer.valueOf(tokenSpec.pinGroup);
        overwrite = tokenSpec.overwrite;
        requiredShareOnBackend = tokenSpec.requireShare;

        hasWrongPinEvidence = tokenSpec.hasWrongPinEvidence;
        isUploadRequired = false;
        isMovingFactorUpdateRequired = false;

        // T4TokenId
        tokenId = new T4TokenId(tokenSpec.otpId, tokenSpec.otpProvider, tokenSpec.uniqueTokenId);
    }

    /**
     * Create a Token object from a JSON object
     *
     * @param json: JSON object with token information
     * @throws IllegalArgumentException: When the token cannot be created or is
     *                                   invalid
     */
    public T4Token(JSONObject json) throws IllegalArgumentException {
        String tokenUser, userLogged;

        try {

            // Any userId in the JSON must match the logged-in user; equals is called on the
            // logged-in user, so that user must be non-null whenever userId is present.
            if (!json.isNull("userId"))
                tokenUser = json.getString("userId");
            else
                tokenUser = null;

            // check user
            userLogged = ConfigStore.getUserLogged();

            if (AppHelpers.isNotBlank(tokenUser)) {
                if (!userLogged.equals(tokenUser)) {
                    String errString = "Token user [" + tokenUser + "] is different than current user [" + userLogged + "]";
                    Log.e(TAG, errString);
                    throw new IllegalArgumentException(errString);
                }
            }

            this.username = userLogged;
            creationTime = System.currentTimeMillis();

            String tokenStatus;
            if (!json.isNull("status"))
                tokenStatus = json.getString("status");
            else
                tokenStatus = null;

            // A blank status or the TOKEN_ACTIVATION_REQUIRED code both start the token as
            // TOKEN_NOT_INITIALIZED; any other value must be an integer code, because the
            // NumberFormatException from Integer.parseInt is not caught by this constructor.
            if (AppHelpers.isBlank(tokenStatus)
                    || tokenStatus.equals(Integer.toString(T4TokenStatus.TOKEN_ACTIVATION_REQUIRED.toInt()))) {
                status = T4TokenStatus.TOKEN_NOT_INITIALIZED;
            } else {
                status = T4TokenStatus.fromInt(Integer.parseInt(tokenStatus));
            }

            if (!json.isNull("srvTokenBearer"))
                tokenBearer = T4TokenBearer.fromInt(json.getInt("srvTokenBearer"));
            else
                tokenBearer = T4TokenBearer.NONE;

            // tokenIndex becomes deviceId; a missing index means -1, which also leaves isBEEnabled
            // false further down.
            if (!json.isNull("tokenIndex"))
                deviceId = json.getInt("tokenIndex");
            else
                deviceId = -1;

            // Without macAlg the token uses SHA-256, whereas QR-code tokens default to SHA-1.
            if (!json.isNull("macAlg"))
                otpAlg = T4MacAlgorithm.fromString(json.getString("macAlg"));
            else
                otpAlg = T4MacAlgorithm.TOKEN_ALGORITHM_SHA_256;

            // create T4TokenId
            tokenId = new T4TokenId(json.isNull("otpId") ? null : json.getString("otpId"),
                    json.isNull("otpProvider") ? null : json.getString("otpProvider"),
                    json.isNull("uniqueTokenId") ? null : json.getString("uniqueTokenId"));

            domain = json.isNull("domain") ? "" : json.getString("domain");

            label = json.isNull("label") ? "" : json.getString("label");
            serviceName = json.isNull("service") ? "" : json.getString("service");

            ctxNode = json.isNull("ctxNode") ? "" : json.getString("ctxNode");
            // The CIA comes from the device configuration, not from the JSON; a failure there
            // arrives as T4CIAGenException and is rethrown as IllegalArgumentException like a JSON
            // error.
            tokenCIA = ConfigStore.getOrCreateCia();

            otpLength = json.isNull("otpLength") ? 6 : json.getInt("otpLength");

            // timeStep defaults to 0, which makes the token event-based; a time-based token leaves
            // movingFactor null because the counter is read only for event-based tokens.
            otpTimeStep = json.isNull("timeStep") ? 0 : json.getInt("timeStep");

            if (otpTimeStep == 0)
                otpType = T4OtpType.OTP_EVENT_BASED;
            else
                otpType = T4OtpType.OTP_TIME_BASED;

            // The seed is not part of the server JSON; cipheredSeed stays null and seedLength 0
            // until a seed request stores one through encryptAndStoreSeed.
            cipheredSeed = null;
            if (otpType == T4OtpType.OTP_EVENT_BASED)
                movingFactor = json.isNull("movingFactor") ? 0 : json.getLong("movingFactor");

            wrongPinCount = 0;
            seedLength = 0;
            maxTryPinCount = 5;
            // Server tokens default to overwrite 1, so overwriteMatchingTokens may later remove
            // other tokens with the same service name and context node.
            overwrite = json.isNull("overwrite") ? 1 : json.getInt("overwrite");

            isBEEnabled = deviceId != -1;
            isRawOtpEnabled = false;
            hasWrongPinEvidence = false;
            hasFixedMovingFactor = false;

            // Boolean.parseBoolean gives false for a missing value or anything other than "true"
            // in any case.
            String isUserHalfKeyUsedStr = ConfigStore.getConfig("isUserHalfKeyUsed");
            implicitTokenUpgraded = Boolean.parseBoolean(isUserHalfKeyUsedStr);

            requiredShareOnBackend = false;

            protection = T4ProtectionType.T4_PROTECTION_NONE;

            pinGroup = 0;

            nextOtpAvailableTime = Long.valueOf(0);

            // All tokens app data (local)
            appData = new HashMap<String, Serializable>();

            isUploadRequired = false;
            isMovingFactorUpdateRequired = false;

        } catch (JSONException | T4CIAGenException e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Replaces any entry already cached for the token's unique id, so a token has at most one
     * authentication record at a time.
     */
    public static void putDynamicAuthInfos(T4Token token, String pin, Long timestamp, boolean active) {
        dynamicAuthInfosByToken.put(token.tokenId.getUniqueTokenId(), new AuthParams(pin, timestamp, active));
    }

    /**
     * Resolves the protection of each token and requests their seeds, fetching
     * the end-to-end certificate first when it is missing.
     */
    public static void getSeedsForGroupTokens(final String userInput, final List<T4Token> tokenList, final T4ProtectionType protection, final String pin,
                                              final boolean hasWrongPinEvidence, final int pinGroup, final ResultCallback completionHandler) {
        // The array follows the list order, so protections[i] belongs to the i-th token: a token
        // whose service requires touch id gets biometric protection when a fingerprint is
        // enrolled, every other token gets the requested protection.
        final T4ProtectionType[] protections = new T4ProtectionType[tokenList.size()];

        int i = 0;
        for (T4Token tok : tokenList) {
            T4Service localService = tok.getService();
            if (localService != null) {
                protections[i] = localService.requireTouchId && getFingerprintAvailability()
                        ? T4ProtectionType.T4_PROTECTION_BIOMETRIC : protection;
            } else {
                protections[i] = protection;
            }
            i++;
        }

        // Without a cached end-to-end certificate the seeds are requested only after
        // TokenCreateCallback receives the certificate, carrying everything the request needs;
        // otherwise the request goes out at once with no user password.
        byte[] e2eCert = ConfigStore.getEndToEndCert();

        if (e2eCert == null) {
            T4Command.requestEndToEndCertificate(new TokenCreateCallback(userInput, tokenList, protections, pin, hasWrongPinEvidence, pinGroup, completionHandler));
        } else {
            requestMultiSeed(userInput, tokenList, null, protections, pin, hasWrongPinEvidence, e2eCert, pinGroup, completionHandler);
        }
    }

    /**
     * Asks the backend for the seeds of several tokens in one getMultiSeed call. A symmetric key
     * from T4Command is wrapped with the end-to-end certificate and sent in Base64, while the
     * plain key bytes go to SyncedImageWrapper together with the PIN, the per-token protections,
     * the evidence flag and the group.
     */
    public static void requestMultiSeed(String userInput, List<T4Token> tokenList, String userPassword, T4ProtectionType[] protections,
                                        String pin, boolean hasWrongPinEvidence, byte[] e2eCert, int pinGroup,  ResultCallback completionHandler) {
        if (e2eCert == null) {
            T4Command.requestEndToEndCertificate(new ta());
        }

        byte[] aesKeybuffer = T4Command.getEncryptionKey();

        // Without a symmetric key the caller gets -102 before any request is built.
        if (aesKeybuffer == null) {
            completionHandler.onResult(
                    new ServiceResponse(Integer.valueOf(-102), "Unable to create a symmetric encryption key"), null);
            return;
        }
        byte[] encrKey = T4Crypto.wrapKey(e2eCert, aesKeybuffer);
        String encrypSym = Base64.encodeToString(encrKey, Base64.NO_WRAP);

        try {
            JSONObject requestParams = T4Command.buildSessionParams(true);
            requestParams.put("encryptionKey", encrypSym);

            // Each array entry holds one token's uniqueTokenId, otpId and otpProvider, whichever
            // are non-null, in list order; isSharedRequest is false, so no per-token shared flag
            // is added.
            JSONArray tokenids = new JSONArray();
            for (T4Token token : tokenList) {
                tokenids.put(token.addTokenIdToParams(false, new JSONObject()));
            }
            requestParams.put("tokens", tokenids);

            if (AppHelpers.isNotBlank(userInput)) {
                requestParams.put("otp", userInput);
            }
            if (AppHelpers.isNotBlank(userPassword)) {
                requestParams.put("authCode", userPassword);
            }

            // The shared flag is set once for the whole request when tokens live in a
            // T4ContentResolver store.
            if (T4ID.getTokenStore() instanceof T4ContentResolver)
                requestParams.put("isSharedToken", true);

            T4Command.sendAsync(T4Command.endpointUrl, "getMultiSeed", requestParams, null,
                    new SyncedImageWrapper(completionHandler, tokenList, aesKeybuffer, pin, protections, hasWrongPinEvidence, pinGroup));

        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
            // The symmetric key taken from T4Command is released here because the handler that
            // would receive it is never created.
            T4Command.releaseEncryptionKey();
            completionHandler.onResult(new ServiceResponse(Integer.valueOf(-102), "getSeed JSON request error"), null);
        }
    }

    /**
     * A null OTP passes silently; only a non-null OTP whose value is the empty string throws
     * T4OtpGenerationException with code -1005.
     */
    public static void checkOtpNotEmpty(final T4Otp otp) {
        if (otp != null) {
            String _otp;

            _otp = otp.getOtpValue();
            if (_otp.length() == 0) {
                Log.e(TAG, "otp is empty");
                throw new T4OtpGenerationException(Integer.valueOf(-1005), "otp is empty");
            }
        }
    }

    /**
     * Sends one getTokenStatus request for the distinct non-"google" tokens of the list. The first
     * pass only counts distinct unique ids to size tokenIds; after the map is cleared, the second
     * pass repeats the same filter, so tokenIds and the JSON array line up one to one. Example:
     * tokens A, A, G (provider "google"), B give [A, B] in both. Each token needs a non-null
     * otpProvider, since equals is called on it.
     */
    public static void updateTokensStatus(final List<T4Token> tokenList, final ResultCallback completionHandler) {
        try {
            int i = 0;
            HashMap<String, T4Token> tokens = new HashMap<String, T4Token>();
            for (T4Token token : tokenList) {
                if (token.getTokenId().getOtpProvider().equals("google") ||
                        tokens.containsKey(token.getTokenId().getUniqueTokenId()))
                    continue;
                tokens.put(token.getTokenId().getUniqueTokenId(), token);
            }

            JSONArray tokensArray = new JSONArray();
            T4TokenId[] tokenIds = new T4TokenId[tokens.size()];

            tokens.clear();
            for (T4Token token : tokenList) {
                if (token.getTokenId().getOtpProvider().equals("google") ||
                        tokens.containsKey(token.getTokenId().getUniqueTokenId()))
                    continue;

                tokens.put(token.getTokenId().getUniqueTokenId(), token);

                JSONObject tokenObj = new JSONObject();
                if (token.getTokenId().getUniqueTokenId() != null)
                    tokenObj.put("uniqueTokenId", token.getTokenId().getUniqueTokenId());
                if (token.getTokenId().getOtpId() != null)
                    tokenObj.put("otpId", token.getTokenId().getOtpId());
                if (token.getTokenId().getOtpProvider() != null)
                    tokenObj.put("otpProvider", token.getTokenId().getOtpProvider());

                tokensArray.put(tokenObj);

                // i advances only for tokens that also got a JSON entry, so it never exceeds the
                // size counted in the first pass.
                tokenIds[i++] = token.getTokenId();
            }

            JSONObject requestParams = T4Command.buildSessionParams(true);
            requestParams.put("tokens", tokensArray);
            T4Command.sendAsync(T4Command.endpointUrl, "getTokenStatus", requestParams, null,
                    new TokenResponseHandler(completionHandler, tokenIds, 10));

        } catch (JSONException e) {
            Log.e(TAG, "updateStatus request creation error", e);
            completionHandler.onResult(new ServiceResponse(Integer.valueOf(-103),
                    "error while creating the request"), null);
        }
    }

    /**
     * Continues OTP generation once the half-key state is known: an error goes straight to the
     * callback; a biometric token shows the prompt with DispatchingCallback; a PIN token generates
     * only when a PIN is already set on it; any other protection generates at once.
     * generateOtpAndNotify reports to the token's own generation callback, not to
     * completionHandler.
     */
    public static void generateOtpAfterAuth(T4Token token, OtpCallback completionHandler, Context context, ServiceResponse stateAuth) {
        boolean isError = stateAuth.isError();
        Integer statusCode = stateAuth.statusCode;
        if (isError) {
            completionHandler.onError(statusCode, stateAuth.message);
        } else {
            T4ProtectionType protection = token.protection;
            if (protection == T4ProtectionType.T4_PROTECTION_BIOMETRIC) {
                AppHelpers.showBiometricPrompt(context, new DispatchingCallback(token, 20, completionHandler));
            } else if (protection.isPinProtection()) {
                if (AppHelpers.isNotBlank(token.pin)) {
                    token.generateOtpAndNotify();
                } else {
                    completionHandler.onError(statusCode, stateAuth.message);
                }
            } else {
                token.generateOtpAndNotify();
            }
        }
    }

    /**
     * Stores the secret of an otpauth URI as the seed of an existing token once the half-key
     * request has answered. The secret is upper-cased and stripped of whitespace before Base32
     * decoding, e.g. "ab cd" becomes "ABCD". After encryption the token leaves any group, becomes
     * active, is flagged for upload and saved, and uploadVerifiedGoogleToken then sends the seed
     * to the backend.
     */
    public static void saveGoogleAuthToken(T4Token token, ResponseCallback completionHandler, String keyUri, String pin, T4ProtectionType protection, boolean hasWrongPinEvidence, ServiceResponse response) {

        if (response.isError() && completionHandler != null) {
            completionHandler.onResponseReceived(response);
            return;
        }

        try {
            TokenResponseHandler resHandler = new TokenResponseHandler(13);
            HashMap<String, String> URIComponents = resHandler.parseOtpAuthUri(keyUri);

            // parseOtpAuthUri reports problems through the handler's state field, so a non-null
            // state counts as an error even when components came back; the answer is -43 with the
            // URI under info in the body.
            if ((URIComponents == null) || ((String) resHandler.state != null)) {
                if (completionHandler != null) {
                    response = new ServiceResponse(Integer.valueOf(-43), (String) resHandler.state);
                    JSONObject infoObj = new JSONObject();
                    infoObj.put("info", keyUri);
                    response.body = infoObj.toString();
                    completionHandler.onResponseReceived(response);
                }
                return;
            }

            String seed = URIComponents.get("secret");

            Base32Codec codec = new Base32Codec();
            byte[] plainSeed = codec.decode(seed.toUpperCase().replaceAll("\\s+", "").getBytes());
            boolean success = token.encryptAndStoreSeed(plainSeed, pin, protection, hasWrongPinEvidence);

            if (!success) {
                Log.e(TAG, "Error saving Google Auth token seed");
                if (completionHandler != null)
                    completionHandler.onResponseReceived(
                            new ServiceResponse(Integer.valueOf(-102), "Error saving Google Auth token seed"));
                return;
            }

            // encryptAndStoreSeed only changes fields in memory; the save below is what persists
            // the new seed and status, and 768 is reported when it fails.
            token.pinGroup = 0;
            token.status = T4TokenStatus.TOKEN_ACTIVE;
            token.isUploadRequired = true;
            if (token.save() != 0) {
                completionHandler
                        .onResponseReceived(new ServiceResponse(Integer.valueOf(768), "Error saving Google Auth token"));
                return;
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
            completionHandler.onResponseReceived(
                    new ServiceResponse(Integer.valueOf(-43), e.getMessage()));
        }

        token.uploadVerifiedGoogleToken(false, completionHandler);
    }

    /**
     * Returns the token's own map, not a copy, so changes made by the caller reach the store only
     * with the next save().
     */
    public static HashMap getAppDataMap(T4Token token) {
        return token.appData;
    }

    public static boolean getHasWrongPinEvidence(T4Token token) {
        return token.hasWrongPinEvidence;
    }

    /**
     * Asks the backend to delete the token identified by tokenId, sending only the ids that are
     * non-null; a failure while building the parameters is answered with -103 and nothing is sent.
     * This method does not touch the local store.
     */
    public static void deleteToken(T4TokenId tokenId, ResponseCallback completionHandler) {
        JSONObject requestParams = null;
        try {
            requestParams = T4Command.buildSessionParams(true);

            if (tokenId.getUniqueTokenId() != null)
                requestParams.put("uniqueTokenId", tokenId.getUniqueTokenId());
            if (tokenId.getOtpId() != null)
                requestParams.put("otpId", tokenId.getOtpId());
            if (tokenId.getOtpProvider() != null)
                requestParams.put("otpProvider", tokenId.getOtpProvider());

        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
            requestParams = null;
        }

        if (requestParams == null) {
            completionHandler.onResponseReceived(new ServiceResponse(Integer.valueOf(-103),
                    "error while creating the request"));
            return;
        }

        T4Command.sendAsync(T4Command.endpointUrl, "deleteToken", requestParams, null,
                new TokenRemoveCallback(tokenId, completionHandler, 0));
    }

    public static String getLabelOf(T4Token token) {
        return token.label;
    }

    /**
     * Starts enrolment by fetching the pending token list; the SeedRequestTask is the callback for
     * that list and carries the OTP, PIN, protection, password and activity onward.
     */
    public static void enrollForService(String userInput, String pin, T4ProtectionType protection, String userPassword,
                                        boolean hasWrongPinEvidence, Activity activity, ResultCallback completionHandler) {
        final SeedRequestTask task = new SeedRequestTask(userInput, pin, protection, userPassword, hasWrongPinEvidence, activity, completionHandler);
        getPendingTokenList(task);
    }

    public static Integer getOtpTimeStepOf(T4Token token) {
        return token.otpTimeStep;
    }

    /**
     * Reads from whichever store T4ID currently provides; any other store type throws
     * IllegalStateException, as in findAll, findInProtectionGroup, remove and save.
     */
    public static T4Token find(T4TokenId tokenId) {
        T4Token token;
        Object store = T4ID.getTokenStore();

        if (store instanceof T4RealmTokenStore)
            token = ((T4RealmTokenStore) store).getToken(tokenId);
        else if (store instanceof T4ContentResolver)
            token = ((T4ContentResolver) store).getToken(tokenId);
        else
            throw (new IllegalStateException("The specified token store does not exist"));

        return token;
    }

    public static List<T4Token> findAll() {
        List<T4Token> tokenList;
        Object store = T4ID.getTokenStore();

        if (store instanceof T4RealmTokenStore)
            tokenList = ((T4RealmTokenStore) store).getTokenList();
        else if (store instanceof T4ContentResolver) {
            tokenList = ((T4ContentResolver) store).getTokenList();
        } else
            throw (new IllegalStateException("The specified token store does not exist"));

        return tokenList;
    }

    /**
     * The store does the group filtering; this method only dispatches on the store type.
     */
    public static List<T4Token> findInProtectionGroup(int protectionGroup) {
        List<T4Token> tokenList;
        Object store = T4ID.getTokenStore();

        if (store instanceof T4RealmTokenStore)
            tokenList = ((T4RealmTokenStore) store).getTokenList(protectionGroup);
        else if (store instanceof T4ContentResolver) {
            tokenList = ((T4ContentResolver) store).getTokenList(protectionGroup);
        } else
            throw (new IllegalStateException("The specified token store does not exist"));

        return tokenList;
    }

    /**
     * Create a T4Token object from its JSON form
     */
    public static T4Token fromJson(JSONObject json) throws JSONException {
        // Starts from the private constructor, which sets overwrite 1 and implicitTokenUpgraded
        // from config; the assignments below then replace those values.
        T4Token token = new T4Token();

        // Keys read with getInt, getLong, getBoolean or getJSONObject are required, and a missing
        // one throws JSONException to the caller; only those checked with isNull or read with
        // optBoolean have defaults. The key names must stay in step with toJson.
        token.tokenId = T4TokenId.fromJson(json.getJSONObject("tokenID"));
        token.username = json.isNull("username") ? null : json.getString("username");

        token.creationTime = (json.getLong("deviceTime"));
        token.status = T4TokenStatus.fromInt(json.getInt("status"));

        token.tokenBearer = T4TokenBearer.fromInt(json.getInt("tokenBearer"));
        token.deviceId = (json.getInt("deviceId"));
        token.domain = json.isNull("domain") ? "" : json.getString("domain");

        token.label = json.isNull("label") ? "" : json.getString("label");
        token.serviceName = json.isNull("service") ? "" : json.getString("service");
        token.ctxNode = json.isNull("ctxNode") ? "" : json.getString("ctxNode");
        token.tokenCIA = json.isNull("tokenCIA") ? null : json.getString("tokenCIA");

        token.cipheredSeed = json.isNull("cipheredSeed") ? null : Base64.decode(json.getString("cipheredSeed"), Base64.NO_WRAP);
        token.movingFactor = (json.getLong("movingFactor"));
        token.wrongPinCount = (json.getInt("wrongPinCount"));
        token.seedLength = (json.getInt("seedLength"));
        token.otpLength = json.getInt("otpLength");
        token.otpTimeStep = json.getInt("timeStep");

        token.maxTryPinCount = json.getInt("maxTryPinCount");
        token.otpType = T4OtpType.fromInt(json.getInt("otpType"));
        token.overwrite = json.isNull("overwrite") ? 1 : json.getInt("overwrite");
        token.isBEEnabled = json.getBoolean("isBEEnabled");
        token.isRawOtpEnabled = json.getBoolean("isRawOtpEnabled");
        token.hasWrongPinEvidence = json.getBoolean("hasWrongPinEvidence");
        token.hasFixedMovingFactor = json.getBoolean("hasFixedMovingFactor");
        // Records written without implicitTokenUpgraded or requiredShareOnBackend load as false.
        token.implicitTokenUpgraded = !json.isNull("implicitTokenUpgraded") && json.getBoolean("implicitTokenUpgraded");

        token.requiredShareOnBackend = !json.isNull("requiredShareOnBackend") && json.getBoolean("requiredShareOnBackend");
        token.protection = T4ProtectionType.fromInt(json.getInt("TOKEN_PROTECTION"));
        token.otpAlg = T4MacAlgorithm.fromInt(json.getInt("macAlg"));
        token.pinGroup = Integer.valueOf(json.getInt("pinGroup"));

        token.nextOtpAvailableTime = Long.valueOf(json.getLong("nextOtpAvailableTime"));
        // Without googleUploadReq, tokens of the "google" provider default to needing an upload
        // and all others do not; the provider must be non-null here.
        token.isUploadRequired = json.optBoolean("googleUploadReq", token.tokenId.getOtpProvider().equals("google"));
        token.isMovingFactorUpdateRequired = json.optBoolean("googleMovingFactorUpdateReq", false);

        // The salt is read only for T4ContentResolver stores, matching toJson, which writes it
        // only for those stores.
        if (T4ID.getTokenStore() instanceof T4ContentResolver)
            token.tokenSalt = json.isNull("tokenSalt") ? null : json.getString("tokenSalt");
        else
            token.tokenSalt = null;

        // appData falls back to an empty map when the key is missing, decodes to nothing or
        // deserializes to null, so a token loaded here never has a null appData.
        HashMap<String, Serializable> appData = null;

        if (json.isNull("appData"))
            appData = new HashMap<String, Serializable>();
        else {
            byte[] mapData = Base64.decode(json.getString("appData"), Base64.NO_WRAP);

            if (mapData != null) {
                Object obj = SerializationUtils.deserialize(mapData);
                if (obj != null)
                    appData = (HashMap<String, Serializable>) obj;
                else
                    appData = new HashMap<String, Serializable>();
            } else
                appData = new HashMap<String, Serializable>();
        }

        token.appData = appData;

        return token;
    }

    public static String getPinOf(T4Token token) {
        return token.pin;
    }

    public static boolean getFingerprintAvailability() {
        return fingerprintAvailable;
    }

    /**
     * Requests from the backend the seeds of a list of tokens that share one
     * protection group, using the protection given as a parameter.
     */
    public static void getMultiSeed(String otp, List<T4Token> tokens, T4ProtectionType tokenProtection, String tokenPin,
                                    boolean tokenHasWrongPinEvidence, int pinGroup, Activity activity,
                                    ResultCallback completionHandler) {

        T4Token firstTokenInGroup = null;
        // An empty list is answered with -23 and no request is sent.
        if (tokens.size() == 0) {// empty tokenList, nothing to do
            completionHandler.onResult(new ServiceResponse(Integer.valueOf(-23),
                    "Tokens not found for device"), null);
            return;
        }

        // For a positive group, the first stored token with that group number in findAll order
        // sets the protection the new tokens must match; group 0 or below skips the search.
        if (pinGroup > 0) {
            List<T4Token> allTokens = findAll();
            for (T4Token t : allTokens) {
                if (pinGroup == t.getPinGroup().intValue()) {
                    firstTokenInGroup = t;
                    break;
                }
            }
        }

        // Protections without a PIN, none and biometric, need the session licence flag
        // allowNoPinProtection; otherwise the answer is -102.
        if ((tokenProtection == T4ProtectionType.T4_PROTECTION_NONE || tokenProtection == T4ProtectionType.T4_PROTECTION_BIOMETRIC) && !T4ID.getSdkSession().allowNoPinProtection) {
            String errorMessage = "License doesn't allow to activate token without PIN protection.";
            completionHandler.onResult(new ServiceResponse(Integer.valueOf(-102),
                    errorMessage), null);
            return;
        }

        // Joining a group needs the same protection and, for PIN protections, the same
        // wrong-PIN-evidence setting as its first token (-38 otherwise); the PIN is then checked
        // against that token with checkPin true and cacheTime 0, and TokenCreateCallback
        // continues.
        if (firstTokenInGroup != null) {
            if (tokenProtection != firstTokenInGroup.getProtection() ||
                    (tokenProtection.isPinProtection() && tokenHasWrongPinEvidence != firstTokenInGroup.isHasWrongPinEvidence())) {
                String errorMessage = "The token requested protection is different than the group protection.";
                completionHandler.onResult(new ServiceResponse(Integer.valueOf(-38), errorMessage), null);
                return;
            }

            firstTokenInGroup.verifyProtection(tokenPin, true, 0, activity,
                    new TokenCreateCallback(completionHandler, firstTokenInGroup, tokenProtection, otp, tokens, tokenPin, tokenHasWrongPinEvidence, pinGroup));
        } else {
            // Without a group to join, non-PIN protections fetch the server half key first, since
            // their seed key is built from it; PIN protections go straight to
            // getSeedsForGroupTokens.
            if (tokenProtection == T4ProtectionType.T4_PROTECTION_NONE || tokenProtection == T4ProtectionType.T4_PROTECTION_BIOMETRIC)
                T4Command.requestServerHalfKey(new SyncedImageWrapper(otp, tokens, tokenProtection, tokenPin, tokenHasWrongPinEvidence, pinGroup, completionHandler));
            else
                getSeedsForGroupTokens(otp, tokens, tokenProtection, tokenPin, tokenHasWrongPinEvidence, pinGroup, completionHandler);
        }
    }

    /**
     * Sends the session-only pendingToken request; DeviceTokenParser handles the answer and
     * reports to completionHandler.
     */
    public static void getPendingTokenList(ResultCallback completionHandler) {
        JSONObject requestParams = null;
        try {
            requestParams = T4Command.buildSessionParams(true);
        } catch (JSONException e) {
            completionHandler.onResult(new ServiceResponse(Integer.valueOf(-103), e.getLocalizedMessage()), null);
            return;
        }

        T4Command.sendAsync(T4Command.endpointUrl, "pendingToken", requestParams, null,
                new DeviceTokenParser(completionHandler, 1));
    }

    /**
     * The caller's identifier is sent under id and TokenResponseCallback handles the answer; a
     * JSON failure is answered with -103.
     */
    public static void getToken(String uiTokenId, ResultCallback completionHandler) {
        try {
            JSONObject requestParams = T4Command.buildSessionParams(true);
            requestParams.put("id", uiTokenId);

            T4Command.sendAsync(T4Command.endpointUrl, "getToken", requestParams, null,
                    new TokenResponseCallback(completionHandler, 1));

        } catch (JSONException e) {
            Log.e(TAG, "getToken request creation error: " + e.getMessage(), e);
            completionHandler.onResult(new ServiceResponse(Integer.valueOf(-103), "getToken error"), null);
        }
    }

    public static T4ProtectionType getProtectionOf(T4Token token) {
        return token.protection;
    }

    public static T4TokenStatus getStatusOf(T4Token token) {
        return token.status;
    }

    /**
     * Creates a token on the backend: a non-blank otpProvider selects initToken and sends the
     * provider, a blank one selects implicitInitToken. Caller params are copied over the built
     * ones, so they can replace username or otpMode, and the label handed to ResponseDispatcher is
     * read after that merge.
     */
    public static void initToken(String otpProvider, JSONObject params, ResultCallback completionHandler) {
        try {
            JSONObject requestParams = T4Command.buildSessionParams(true);
            requestParams.put("username", ConfigStore.getUserLogged());
            requestParams.put("otpMode", 1);

            String apiName;
            if (AppHelpers.isNotBlank(otpProvider)) {
                requestParams.put("otpProvider", otpProvider);
                apiName = "initToken";
            } else {
                apiName = "implicitInitToken";
            }

            if (params != null) {
                Iterator<String> iterator = params.keys();
                String key;
                while (iterator.hasNext()) {
                    key = iterator.next();
                    requestParams.put(key, params.get(key));
                }
            }

            String label = requestParams.isNull("label") ? null : requestParams.getString("label");

            T4Command.sendAsync(T4Command.endpointUrl, apiName, requestParams, null,
                    new ResponseDispatcher(completionHandler, label, 9));

        } catch (JSONException e) {
            Log.e(TAG, "initToken request creation error: " + e.getMessage(), e);
            completionHandler.onResult(new ServiceResponse(Integer.valueOf(-103), "initToken error"), null);
        }
    }

    /**
     * Builds and saves a local token from an otpauth QR code without contacting the backend and
     * without a seed. The id joins issuer and account, the unique id is that id in Base64 and the
     * provider is "google"; defaults are a 30-second period, 6 digits and SHA-1. The token is
     * saved as TOKEN_NOT_INITIALIZED with no protection; only saveGoogleAuthToken decodes and
     * stores a secret.
     */
    public static void initializeTokenWithGoogleAuthQRCode(String qrCode, ResultCallback completionHandler) {
        T4Token token;
        ServiceResponse response = null;
        HashMap<String, String> URIComponents;

        try {
            token = new T4Token();

            TokenResponseHandler resHandler = new TokenResponseHandler(13);
            URIComponents = resHandler.parseOtpAuthUri(qrCode);

            if ((URIComponents == null) || ((String) resHandler.state != null)) {
                response = new ServiceResponse(Integer.valueOf(-43), (String) resHandler.state);
                JSONObject infoObj = new JSONObject();
                infoObj.put("info", qrCode);
                response.body = infoObj.toString();
                completionHandler.onResult(response, null);
                return;
            }

            String userLogged = ConfigStore.getUserLogged();
            String loginType = ConfigStore.getConfig("loginType");
            if (loginType != null) {
                new Integer(loginType).intValue();
            }

            if (AppHelpers.isBlank(userLogged)) {
                response = new ServiceResponse(Integer.valueOf(-7), "The user is not logged in");
                completionHandler.onResult(response, null);
                return;
            }

            String issuer = URIComponents.get("issuer");
            // Whitespace and literal %20 are removed from the issuer, e.g. "My%20 Svc" gives
            // "MySvc", stored upper-cased as serviceName ("MYSVC") and unchanged in appData under
            // serviceLabel.
            String serviceLabelString = (null == issuer) ? "" : issuer.replaceAll("\\s+", "").replaceAll("%20", "");

            // in the URI issuer is not always set:
            // in this case the account part contains issuer:user
            String idUri;
            // An account already holding a colon is used as the whole id; otherwise issuer and
            // account are joined, e.g. issuer "Svc" and account "u1" give "Svc:u1".
            if (URIComponents.get("accountId").contains(":"))
                idUri = "".concat(URIComponents.get("accountId"));
            else
                idUri = "".concat(URIComponents.get("issuer"))
                        .concat(":").concat(URIComponents.get("accountId"));

            token.tokenId = new T4TokenId(idUri, "google", Base64.encodeToString(idUri.getBytes(), Base64.NO_WRAP));
            token.username = userLogged;
            token.creationTime = System.currentTimeMillis();
            token.status = T4TokenStatus.TOKEN_NOT_INITIALIZED;
            token.protection = T4ProtectionType.T4_PROTECTION_NONE;
            token.tokenBearer = T4TokenBearer.APP;
            token.deviceId = -1;
            // A non-numeric period or digits value throws NumberFormatException, which the catch
            // below reports as -43.
            token.otpTimeStep = URIComponents.get("period") != null ? Integer.parseInt(URIComponents.get("period")) : 30;
            token.otpLength = URIComponents.get("digits") != null ? Integer.parseInt(URIComponents.get("digits")) : 6;
            token.serviceName = serviceLabelString.toUpperCase();
            token.ctxNode = URIComponents.get("ctxNode") == null ? "" : URIComponents.get("ctxNode");
            token.label = URIComponents.get("label") == null ? "" : URIComponents.get("label");
            token.wrongPinCount = 0;
            token.maxTryPinCount = 5;

            // Any type other than totp is treated as HOTP; the type must be present, since equals
            // is called on it.
            String type = URIComponents.get("type");
            if (type.equals("totp")) {
                token.otpType = T4OtpType.OTP_TIME_BASED;
            } else { //HOTP: the counter sets the moving factor
                String counter = URIComponents.get("counter");
                if (AppHelpers.isBlank(counter)) {
                    completionHandler.onResult(new ServiceResponse(Integer.valueOf(-43),
                            T4ID.getAppContext().getResources().getString(R.string.qrscan_error_counter)), null);
                    return;
                }
                token.otpType = T4OtpType.OTP_EVENT_BASED;
                token.movingFactor = Long.parseLong(counter);
            }

            // QR-code tokens never overwrite others, never get a device-id suffix and count
            // time-based steps as step numbers.
            token.overwrite = 0;
            token.isBEEnabled = false;
            token.isRawOtpEnabled = false;
            token.hasFixedMovingFactor = true;
            token.nextOtpAvailableTime = 0L;
            token.appData = new HashMap<String, Serializable>();
            token.appData.put("serviceLabel", serviceLabelString);

            String authAlg = URIComponents.get("algorithm");
            if (AppHelpers.isBlank(authAlg))
                token.otpAlg = T4MacAlgorithm.TOKEN_ALGORITHM_SHA_1;
            else
                token.otpAlg = T4MacAlgorithm.fromString(authAlg);

            // save token in data store
            int err = token.save();
            // The store's error code is passed to the caller unchanged.
            if (err != 0) {
                completionHandler.onResult(
                        new ServiceResponse(Integer.valueOf(err), "Error saving Google Auth token"), null);
                return;
            }

            completionHandler.onResult(new ServiceResponse(Integer.valueOf(0)), token);


        } catch (JSONException | NumberFormatException e) {
            Log.e(TAG, e.getMessage(), e);
            response = new ServiceResponse(Integer.valueOf(-43), e.getMessage());
            completionHandler.onResult(response, null);
        }

    }

    public static OtpCallback getOtpGenerationCallbackOf(T4Token token) {
        return token.t4OtpGenerationCallback;
    }

    public static OtpSyncCallback getOtpSyncCallbackOf(T4Token token) {
        return token.t4OtpSyncCallback;
    }

    public static T4TokenId getTokenIdOf(T4Token token) {
        return token.tokenId;
    }

    /**
     * Changes memory only; the caller has to save.
     */
    public static void setHasFixedMovingFactorOf(T4Token token, boolean hasFixedMf) {
        token.hasFixedMovingFactor = hasFixedMf;
    }

    public static void clearMovingFactorUpdateRequired(T4Token token) {
        token.isMovingFactorUpdateRequired = false;
    }

    public static void clearUploadRequired(T4Token token) {
        token.isUploadRequired = false;
    }

    public static void setLabelOf(T4Token token, String label) {
        token.label = label;
    }

    /**
     * Unlike the instance method setNextOtpAvailableTime, this neither computes the time nor
     * saves.
     */
    public static void setNextOtpAvailableTimeOf(T4Token token, Long availableTime) {
        token.nextOtpAvailableTime = availableTime;
    }

    public static void setPinOf(T4Token token, String pin) {
        token.pin = pin;
    }

    /**
     * Deletes the token only from the local store; returns 0 on success and 768 when the store
     * reports failure.
     */
    public static int remove(T4TokenId tokenId) {
        Object store = T4ID.getTokenStore();
        int status = 0;

        if (store instanceof T4RealmTokenStore) {
            if (!((T4RealmTokenStore) store).deleteToken(tokenId))
                status = 768;
        } else if (store instanceof T4ContentResolver) {
            if (!((T4ContentResolver) store).deleteToken(tokenId))
                status = 768;
        } else
            throw (new IllegalStateException("The specified token store does not exist"));

        return status;
    }

    public static void setPinGroupOf(T4Token token, Integer pinGroup) {
        token.pinGroup = pinGroup;
    }

    /**
     * Refreshes the static fingerprintAvailable flag: true only on API 23 or later with
     * fingerprint hardware present and at least one enrolled fingerprint.
     */
    public static void setFingerprintAvailability() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = (FingerprintManager) T4ID.getAppContext().getSystemService(Context.FINGERPRINT_SERVICE);
            if (fingerprintManager == null || !fingerprintManager.isHardwareDetected())
                fingerprintAvailable = false;
            else
                fingerprintAvailable = fingerprintManager.hasEnrolledFingerprints();
        } else
            fingerprintAvailable = false;
    }

    public static void clearRequiredShareOnBackend(T4Token token) {
        token.requiredShareOnBackend = false;
    }

    public static void setStatusOf(T4Token token, T4TokenStatus status) {
        token.status = status;
    }

    /**
     * Pushes the current counter of each "google" token marked with isMovingFactorUpdateRequired
     * through updateTokenOATH. pendingRequestCount starts at 1 as a guard, each selected token
     * adds one, and the guard is removed after the loop; this method answers success itself only
     * when no count remains, so with no marked tokens the answer is immediate. The counter is
     * static, so overlapping calls share it.
     */
    public static void updateGoogleTokensMovingFactor(ResponseCallback completionHandler) {
        final List<T4Token> tokens = findAll();

        // Number of running server requests
        pendingRequestCount = 1;

        for (T4Token googleToken : tokens) {
            if (!googleToken.getTokenId().getOtpProvider().equals("google") || !googleToken.isMovingFactorUpdateRequired)
                continue;

            ServiceResponse response = null;

            // The lock is the local token list, the same object handed to each
            // TokenResponseHandler.
            synchronized (tokens) {
                ++pendingRequestCount;
            }

            final TokenResponseHandler resHandler = new TokenResponseHandler(tokens, completionHandler, 8);

            // Check token status
            if (googleToken.status != T4TokenStatus.TOKEN_ACTIVE) {
                // An inactive token is answered through its own handler with -10; the count was
                // already raised, so that answer balances it.
                response = new ServiceResponse(Integer.valueOf(-10),
                        "Token is not active");
                resHandler.onResponseReceived(response);
                continue;
            }

            // Check if token is OATH
            if (!googleToken.getTokenId().getOtpProvider().equals("google")) {
                response = new ServiceResponse(Integer.valueOf(-10),
                        "Token is not OATH (Google Authenticator)");
                resHandler.onResponseReceived(response);
                continue;
            }

            // Check if upload to backend is required
            if (!googleToken.isMovingFactorUpdateRequired) {
                response = new ServiceResponse();
                resHandler.onResponseReceived(response);
                continue;
            }

            // build params
            JSONObject requestParams = null;
            try {
                requestParams = T4Command.buildSessionParams(true);

                requestParams = googleToken.addTokenIdToParams(false, requestParams);

                // Only the counter travels with the token ids, and "movingFactor" is also passed
                // to sendAsync as the changed property.
                requestParams.put("movingFactor", googleToken.movingFactor);

            } catch (JSONException e) {
                response = new ServiceResponse(Integer.valueOf(-102),
                        e.getLocalizedMessage());
                resHandler.onResponseReceived(response);
                continue;
            }

            final T4Token googleToken2Send = googleToken;
            T4Command.sendAsync(T4Command.endpointUrl, "updateTokenOATH", requestParams, new String[]{"movingFactor"},
                    new TokenRevokeCallback(googleToken2Send, resHandler, 1));
        }

        synchronized (tokens) {
            --pendingRequestCount;

            if (pendingRequestCount > 0)
                return;
        }

        completionHandler.onResponseReceived(new ServiceResponse());
    }

    /**
     * With no local tokens the caller gets 0 and a null result without any request.
     */
    public static void updateStatusForAll(ResultCallback completionHandler) {
        final List<T4Token> tokenList = findAll();

        if (tokenList != null && tokenList.size() > 0) {
            updateTokensStatus(tokenList, completionHandler);
        } else {
            completionHandler.onResult(new ServiceResponse(Integer.valueOf(0)), null);
        }
    }

    /**
     * Applies a status pushed by notification: tokenid carries, in Base64, the SHA-256 of otpId +
     * ":" + otpProvider, and the first token whose digest matches and whose status differs gets
     * the new status and is saved. A missing status means TOKEN_DISABLED. The changed token's id
     * is returned, or null when no token changed.
     */
    public static T4TokenId updateStatusWithRemoteNotification(Bundle notification) {
        byte[] tokenId = Base64.decode(notification.getString("tokenid"), Base64.NO_WRAP);
        String statusStr;
        T4TokenStatus newStatus = T4TokenStatus.TOKEN_DISABLED;

        statusStr = notification.getString("status");

        if (!TextUtils.isEmpty(statusStr))
            newStatus = T4TokenStatus.fromInt(Integer.valueOf(statusStr));

        final List<T4Token> tokenList = findAll();

        if (tokenList == null)
            return null;

        for (T4Token token : tokenList) {
            // Check first the calculated unique token id
            if (Arrays.equals(tokenId, T4Crypto.sha256((token.getTokenId().getOtpId() + ":"
                    + token.getTokenId().getOtpProvider()).getBytes()))
                    && token.getStatus() != newStatus) {
                token.status = newStatus;
                token.save();
                return token.getTokenId();
            }
        }

        return null;
    }

    /**
     * Re-encrypts with the user half key the seed of each non-PIN token not yet upgraded, saving
     * each one that succeeds. It carries on after failures and returns the code of the last
     * failing token, or 0; tokens upgraded before a failure stay upgraded.
     */
    public static int upgradeAllTokensToUserHalfkey(byte[] userHalfKey, byte[] serverHalfKey) {
        int errCode = 0;

        for (T4Token token : findAll()) {
            if (token.protection.isPinProtection())
                continue;

            if (token.implicitTokenUpgraded == true)
                continue;

            int tokenErr = token.upgradeTokenToUserHalfkey(userHalfKey, serverHalfKey);

            if (tokenErr == 0) {
                tokenErr = token.save();

                if (tokenErr != 0)
                    Log.e(TAG, "Failed upgrade:token. ErrorCode: " + tokenErr);
            }

            if (tokenErr != 0)
                errCode = tokenErr;
        }

        return errCode;
    }

    public static void setTimestampOffsetOf(T4Token token, Long offset) {
        token.timestampOffset = offset;
    }

    public static void setTokenIdOf(T4Token token, T4TokenId tokenId) {
        token.tokenId = tokenId;
    }

    /**
     * When overwrite is 1, deletes from the local store every other token with the same non-empty
     * service name and context node; e.g. a new token for service S at node N removes an older S/N
     * token but keeps one at node M or one with an empty node.
     */
    public static void overwriteMatchingTokens(T4Token token) {
        if (token.overwrite != 1)
            return;

        final List<T4Token> tokenList = findAll();

        for (T4Token t : tokenList) {
            if (t.getServiceName().equals(token.serviceName) && token.serviceName.length() > 0 && t.getCtxNode().equals(token.ctxNode) && token.ctxNode.length() > 0 &&
                    !t.getTokenId().equals(token.tokenId))
                remove(t.getTokenId());
        }
    }

    // Generates a standard OTP and hands it to the token's generation callback
    public static void generateOtpForCallback(T4Token token) {
        // Only a token with a PIN set is checked against the lock: a count at or above
        // maxTryPinCount marks it TOKEN_LOCKED, saves it and reports -1001 before any decryption.
        try {
            // check if the max wrong PIN attempts has been reached
            if (token.pin != null) {
                Integer wrongPinCount = token.wrongPinCount;
                if (wrongPinCount != null && wrongPinCount.intValue() >= token.maxTryPinCount.intValue()) {
                    token.status = T4TokenStatus.TOKEN_LOCKED;
                    token.save();
                    Log.e(TAG, "Max wrong PIN reached");
                    token.t4OtpGenerationCallback.onError(-1001, "Reached max wrong PIN count");
                    return;
                }
            }

            // A successful decryption resets a non-zero wrong-PIN count and saves; a wrong PIN
            // arrives instead as T4WrongPinException or T4DecipherException in the catch below.
            final byte[] seed = token.getDecryptedSeed(token.pin);

            if (token.wrongPinCount != null && token.wrongPinCount.intValue() > 0) {
                token.wrongPinCount = 0;
                token.save();
            }

            T4Otp result;
            if (token.otpType == T4OtpType.OTP_TIME_BASED) {
                final long currentTime = System.currentTimeMillis();

                // nextOtpAvailableTime blocks a second OTP in the same window: generation is
                // refused with -41 until the current time reaches it.
                if (token.nextOtpAvailableTime != null && currentTime < token.nextOtpAvailableTime) {
                    token.t4OtpGenerationCallback.onError(-41, "The generated Otp has been already consumed");
                    return;
                }
                // The offset moves the device clock toward server time before rounding down to the
                // step start, e.g. 1,000,045,123 ms with a 30 s step gives 1,000,045 s, 33,334
                // steps, then 1,000,020,000 ms. A step of 0 divides by zero, and that
                // ArithmeticException is answered with -102.
                long timeInterval = (token.timestampOffset != null) ? (currentTime + token.timestampOffset) : currentTime;
                timeInterval = timeInterval / 1000L / token.otpTimeStep * token.otpTimeStep * 1000L;

                result = token.generateTimeBasedOtp(timeInterval, seed);
                if (result != null)
                    result.setTimeBasedGenerationTimeMilliseconds(timeInterval);
            } else {
                if (token.otpType != T4OtpType.OTP_EVENT_BASED) {
                    token.t4OtpGenerationCallback.onError(-102, "Unexpected Otp type");
                    return;
                }
                result = token.generateEventBasedOtp(seed);
            }

            if (result != null)
                token.t4OtpGenerationCallback.onOtpGenerated(result, token.pin);
            else
                token.t4OtpGenerationCallback.onError(-41, "Otp generation failed");

        } catch (T4WrongPinException | T4DecipherException e) {
            // Failures count only when the token keeps wrong-PIN evidence; with maxTryPinCount 5
            // the fifth counted failure also locks it. Either way the callback gets -1000.
            if (token.hasWrongPinEvidence) {
                if (token.wrongPinCount != null) {
                    token.wrongPinCount = token.wrongPinCount + 1;
                } else {
                    token.wrongPinCount = 1;
                }

                if (token.maxTryPinCount <= token.wrongPinCount)
                    token.status = T4TokenStatus.TOKEN_LOCKED;

                token.save();
            }

            token.t4OtpGenerationCallback.onError(-1000, "Error while generating the OTP. Wrong PIN!");
        } catch (ArithmeticException e) {
            token.t4OtpGenerationCallback.onError(-102, "Internal token configuration error");
        }
    }

    // Generates the two consecutive OTPs used for resynchronization and hands them to the sync callback
    public static void syncOtpsForCallback(T4Token token) {
        // Stops with -1001 only when a PIN is set and the wrong-PIN count equals maxTryPinCount
        // exactly.
        if (token.pin != null && (token.wrongPinCount != null && token.wrongPinCount.equals(token.maxTryPinCount))) {
            Log.e(TAG, "Max wrong Otp reached");
            token.t4OtpSyncCallback.onError(-1001, "Reached max wrong otp");
            return;
        }

        T4Otp[] result = new T4Otp[2];
        if (token.otpType == T4OtpType.OTP_TIME_BASED) {
            // Time-based tokens produce the OTPs of the two previous steps, e.g. offsets of
            // -60,000 and -30,000 ms for a 30 s step; event-based tokens call generateOtpNow
            // twice, and each call advances and saves the counter, giving two consecutive values.
            result[0] = token.generateOtpNow(token.otpTimeStep * -2000L);
            result[1] = token.generateOtpNow(token.otpTimeStep * -1000L);
        } else {
            result[0] = token.generateOtpNow(null);
            result[1] = token.generateOtpNow(null);
        }

        // generateOtpNow returns null for a wrong PIN or a consumed window, and any null entry
        // turns the whole pair into error -102.
        if (result[0] != null && result[1] != null)
            token.t4OtpSyncCallback.onOtpsReceived(result, token.pin);
        else
            token.t4OtpSyncCallback.onError(-102, "No Otp generated");
    }

    /**
     * Used by fromJson and the QR-code initializer, which fill every other field themselves.
     */
    private T4Token() {
        pin = null;
        timestampOffset = null;
        t4OtpGenerationCallback = null;
        t4OtpSyncCallback = null;
        tokenSalt = null;
        overwrite = 1;

        String isUserHalfKeyUsedStr = ConfigStore.getConfig("isUserHalfKeyUsed");
        implicitTokenUpgraded = Boolean.parseBoolean(isUserHalfKeyUsedStr);
        requiredShareOnBackend = false;
    }

    /**
     * Adds a two-digit suffix for device ids 1 to 63: the sum of the first four OTP digits plus
     * the id, zero-padded. Example: OTP 123456 with id 5 gives 1+2+3+4+5 = 15, so 12345615; an OTP
     * starting 1000 with id 3 gives the suffix 04. The largest sum is 36 + 63 = 99, so the suffix
     * never needs a third digit. The OTP must have at least four digits; other ids leave it
     * unchanged.
     */
    public final T4Otp appendDeviceIdChecksum(final T4Otp result) {
        if ((deviceId != null) && (deviceId > 0) && (deviceId <= 63)) {
            String otpWithoutChecksum = result.getOtpValue().substring(0, 4);
            String finalOtpWithDeviceId;
            int checksum = 0;

            for (int i = 0; i < otpWithoutChecksum.length(); i++) {
                checksum += Integer.parseInt(otpWithoutChecksum.charAt(i) + "");
            }

            checksum = checksum + deviceId;

            if (checksum < 10)
                finalOtpWithDeviceId = "0";
            else
                finalOtpWithDeviceId = "";
            finalOtpWithDeviceId += checksum;
            result.setOtpValue(result.getOtpValue() + finalOtpWithDeviceId);
            return result;
        }
        // no device id
        return result;
    }

    /**
     * Records the callback and refuses with -101 a token that is neither active nor
     * activation-required unless its provider is "google"; then it only requests the server half
     * key, and the OTP is produced from the TokenSaveCallback that receives pin, offset and
     * context.
     */
    public final void generateOtpInternal(final String pin, final Long timestampOffset, final Context context,
                                          final OtpCallback otpCallback) {
        t4OtpGenerationCallback = otpCallback;

        if (!tokenId.getOtpProvider().equals("google") && (status != T4TokenStatus.TOKEN_ACTIVE && status != T4TokenStatus.TOKEN_ACTIVATION_REQUIRED)) {
            t4OtpGenerationCallback.onError(-101, "The service is not initialized");
            return;
        }

        T4Command.requestServerHalfKey(new TokenSaveCallback(this, pin, timestampOffset, context, 5));
    }

    /**
     * Turns a step-aligned time in ms into the HOTP counter: with a fixed moving factor
     * 1,000,020,000 / 30,000 = 33,334, otherwise 1,000,020,000 / 30 = 33,334,000. The result
     * records type, step and time, gets the device suffix when enabled and is checked for
     * emptiness. A zero step throws ArithmeticException.
     */
    public final T4Otp generateTimeBasedOtp(long timeInterval, final byte[] seed) {
        long otpMovingFactor;
        if (hasFixedMovingFactor)
            otpMovingFactor = timeInterval / (otpTimeStep * 1000);
        else
            otpMovingFactor = timeInterval / otpTimeStep;

        T4Otp result = null;

        result = T4OtpGenerationUtils.hotp(seed, otpMovingFactor, otpAlg, otpLength);
        result.setOtpType(T4OtpType.OTP_TIME_BASED);
        result.setTimeBasedStep(otpTimeStep);
        result.setTimeBasedGenerationTimeMilliseconds(timeInterval);

        if (isBEEnabled)
            result = appendDeviceIdChecksum(result);

        checkOtpNotEmpty(result);

        return result;
    }

    /**
     * Uses the current counter, then advances and saves it before returning, so the next call
     * yields the next value. If the save fails the OTP is dropped and null returned, while the
     * counter stays advanced in memory. A "google" token is also marked for a counter upload.
     */
    public final T4Otp generateEventBasedOtp(final byte[] seed) {
        T4Otp result = null;

        // Generate the OTP value
        result = T4OtpGenerationUtils.hotp(seed, movingFactor, otpAlg, otpLength);

        // Increment the moving factor
        ++movingFactor;

        if (tokenId.getOtpProvider().equals("google"))
            isMovingFactorUpdateRequired = true;

        // Save the moving factor
        if (save() != 0)
            return null;

        result.setOtpType(T4OtpType.OTP_EVENT_BASED);
        result.setTimeBasedStep(otpTimeStep);
        result.setTimeBasedGenerationTimeMilliseconds(null);

        if (isBEEnabled)
            result = appendDeviceIdChecksum(result);

        checkOtpNotEmpty(result);

        return result;
    }

    /**
     * Picks the key by protection: a PIN protection uses pinKey with the salt when one is set and
     * without it otherwise; none and biometric use getServerHalfKey. A missing seed, key or
     * decryption result gives null. The plain seed is cut to seedLength, dropping the random
     * padding added by encryptAndStoreSeed, e.g. 96 bytes back to 20.
     */
    public final byte[] getDecryptedSeed(final String pin) throws T4WrongPinException, T4DecipherException {
        byte[] plainSeed = null;
        byte[] decipherKey = null;
        if (cipheredSeed == null) {
            Log.e(TAG, "getDecryptedSeed: seed is null");
            return null;
        }

        if (protection != T4ProtectionType.T4_PROTECTION_NONE && protection != T4ProtectionType.T4_PROTECTION_BIOMETRIC && tokenSalt != null)
            decipherKey = T4Crypto.pinKey(pin, tokenSalt);
        else if (protection == T4ProtectionType.T4_PROTECTION_NONE || protection == T4ProtectionType.T4_PROTECTION_BIOMETRIC)
            decipherKey = getServerHalfKey();
        else
            decipherKey = T4Crypto.pinKey(pin, null);

        if (decipherKey != null)
            // Decipher the seed
            plainSeed = T4Crypto.decipher(cipheredSeed, decipherKey, hasWrongPinEvidence);
        else
            Log.e(TAG, "decipher Key creation failed - serverhalfKey not found or PBKDF2 error");

        if (plainSeed == null) {
            Log.e(TAG, "getDecipheredSeed: decryptSeed failed");
            return null;
        }

        byte[] seed = new byte[seedLength];
        System.arraycopy(plainSeed, 0, seed, 0, seedLength);

        return seed;
    }

    /**
     * Builds the 32-byte key for none and biometric tokens: SHA-256 over getOrCreateCid(), the CIA
     * (the token's own, or the device's when blank), otpId and otpProvider, with the last 16 bytes
     * replaced by the first 16 of the stored server half key. The half key is read as hex from the
     * config entry server-halfkey- plus the username and deciphered with ConfigStore.keyBytes. A
     * missing value or any exception gives null.
     */
    public final byte[] getServerHalfKey() {
        byte[] serverhalfKey = null;

        try {
            byte[] encryptedHalfkey = null;

            // First, get serverHalfkey from storage
            if (ConfigStore.hasServerHalfKey(this.username)) {
                encryptedHalfkey = HexJsonUtils.fromHexString(ConfigStore.getConfig("server-halfkey-" + this.username));
                try {
                    serverhalfKey = T4Crypto.decipher(encryptedHalfkey, ConfigStore.keyBytes, false);
                } catch (T4WrongPinException | T4DecipherException e) {
                    Log.e("com.syvoto.time4eid.sdk.v2.models.T4Config", e.getMessage(), e);
                    serverhalfKey = null;
                }
            }

            if (serverhalfKey == null)
                return null;

            String data;
            if (AppHelpers.isNotBlank(tokenCIA))
                data = ConfigStore.getOrCreateCid() + tokenCIA + tokenId.getOtpId() + tokenId.getOtpProvider();
            else
                data = ConfigStore.getOrCreateCid() + ConfigStore.getOrCreateCia()
                        + tokenId.getOtpId() + tokenId.getOtpProvider();

            // Add the serverhalfkey to the first array
            byte[] macKey = T4Crypto.sha256(data.getBytes());
            System.arraycopy(serverhalfKey, 0, macKey, 16, 16);

            return macKey;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Switches the requested protection to biometric when the token's service requires touch id
     * and a fingerprint is enrolled, then either waits for the end-to-end certificate through
     * SeedRequestTask or sends the seed request at once with no user password.
     */
    public final void getSeedInternal(final String userInput, final T4ProtectionType tokenProtection, String pin,
                                      boolean hasWrongPinEvidence, final ResponseCallback completionHandler) {
        // use biometric protection when the service requires it and fingerprints are available
        T4ProtectionType tokenProtection2Send = tokenProtection;
        T4Service localService = getService();
        if (localService != null && localService.requireTouchId && getFingerprintAvailability())
            tokenProtection2Send = T4ProtectionType.T4_PROTECTION_BIOMETRIC;

        byte[] e2eCert = ConfigStore.getEndToEndCert();

        if (e2eCert == null) {
            T4Command.requestEndToEndCertificate(new SeedRequestTask(this, userInput, tokenProtection2Send, pin, hasWrongPinEvidence, completionHandler));
        } else {
            this.sendSeedRequest(userInput, null, tokenProtection2Send, pin, hasWrongPinEvidence, e2eCert, completionHandler);
        }
    }

    /**
     * With a certificate the request is getSecureSeed, carrying a fresh symmetric key wrapped with
     * that certificate; without one a 1024-bit RSA key pair is generated and getSeed carries the
     * Base64 public key. The key pair holder and the plain symmetric key both go to
     * SeedResponseHandler, and the error paths that hold the symmetric key release it through
     * releaseEncryptionKey.
     */
    public final void sendSeedRequest(final String userInput, String userPassword,
                                      final T4ProtectionType tokenProtection, String pin, boolean hasWrongPinEvidence,
                                      byte[] e2ecert, final ResponseCallback completionHandler) {
        if (e2ecert == null) {
            T4Command.requestEndToEndCertificate(new ResponseCallbacks(this, 12));
        }

        String publicKeyStr = "";
        RSAGenerator rsaGenerator = null;
        String encrypSym = "";
        byte[] aesKeybuffer = null;

        if (e2ecert != null) {
            aesKeybuffer = T4Command.getEncryptionKey();
            if (aesKeybuffer == null) {
                completionHandler.onResponseReceived(
                        new ServiceResponse(Integer.valueOf(-102), "getSeed: End2End symmetric key generation failed"));
                return;
            }

            byte[] encrKey = T4Crypto.wrapKey(e2ecert, aesKeybuffer);
            encrypSym = Base64.encodeToString(encrKey, Base64.NO_WRAP);
        } else {// no e2e certificate: RSA key pair
            rsaGenerator = new RSAGenerator(28);
            int resultgen;
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024);
                rsaGenerator.keyPair = generator.genKeyPair();
                resultgen = 1;
            } catch (NoSuchAlgorithmException e) {
                Log.e("RSAGenerator", "key generation ", e);
                resultgen = 0;
            }

            if (resultgen == 0) {
                Log.e(TAG, "getSeed: RSA generation error");
                completionHandler.onResponseReceived(
                        new ServiceResponse(Integer.valueOf(-102), "getSeed: RSA generation error"));
                return;
            }

            KeyPair keyPair = (KeyPair) rsaGenerator.keyPair;
            Key publicKey;
            if (keyPair == null) {
                Log.e("RSAGenerator", "RSAGenerator: object not initialized");
                publicKey = null;
            } else {
                publicKey = keyPair.getPublic();
            }

            publicKeyStr = Base64.encodeToString(publicKey.getEncoded(),
                    Base64.NO_WRAP);
        }
        boolean encryptWithSymKey = (e2ecert != null);

        JSONObject requestParams = null;
        try {
            requestParams = this.addTokenIdToParams(false, T4Command.buildSessionParams(true));

            if (requestParams == null) {
                ServiceResponse errorObj = new ServiceResponse(Integer.valueOf(-103),
                        "error while creating the request");
                if (encryptWithSymKey)
                    T4Command.releaseEncryptionKey();
                completionHandler.onResponseReceived(errorObj);
                return;
            }

            String apiName;
            if (e2ecert == null) {
                requestParams.put("publicKey", publicKeyStr);
                apiName = "getSeed";
            } else {
                requestParams.put("encryptionKey", encrypSym);
                apiName = "getSecureSeed";
            }

            // The user's OTP is required whenever the token has a bearer other than NONE, and its
            // absence is answered with -45; a token with bearer NONE may ask for its seed without
            // one.
            if (AppHelpers.isNotBlank(userInput)) {
                requestParams.put("otp", userInput);
            } else if (this.getTokenBearer() != T4TokenBearer.NONE) {
                ServiceResponse errorObj;
                errorObj = new ServiceResponse(Integer.valueOf(-45),
                        "Verification code is required for this token");
                if (encryptWithSymKey)
                    T4Command.releaseEncryptionKey();
                completionHandler.onResponseReceived(errorObj);
                return;
            }

            if (AppHelpers.isNotBlank(userPassword)) {
                requestParams.put("authCode", userPassword);
            }

            // The shared flag goes on every seed request when tokens live in a T4ContentResolver
            // store.
            if (T4ID.getTokenStore() instanceof T4ContentResolver) {
                requestParams.put("isSharedToken", true);
            }

            T4Command.sendAsync(T4Command.endpointUrl, apiName, requestParams, null,
                    new SeedResponseHandler(this, encryptWithSymKey, completionHandler, rsaGenerator, aesKeybuffer, pin, tokenProtection, hasWrongPinEvidence));

        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
            if (encryptWithSymKey)
                T4Command.releaseEncryptionKey();
            completionHandler.onResponseReceived(new ServiceResponse(Integer.valueOf(-102), "getSeed JSON request error"));
        }
    }

    /**
     * Synchronous OTP using the token's own pin field; it returns null instead of reporting
     * errors. A successful decryption resets wrongPinCount to 0 and saves; a wrong PIN adds one
     * only with wrong-PIN evidence and never locks the token here. Time-based tokens return null
     * while the current window is consumed, and the offset is applied before rounding to the step
     * start.
     */
    public final T4Otp generateOtpNow(final Long timestampOffset) {
        T4Otp result = null;

        try {
            final byte[] seed = getDecryptedSeed(pin);

            wrongPinCount = 0;

            Base64.encodeToString(T4Crypto.sha256(seed), Base64.DEFAULT);

            save();

            if (otpType == T4OtpType.OTP_TIME_BASED) {
                final long currentTime = System.currentTimeMillis();
                long timeInterval;

                if (nextOtpAvailableTime != null && currentTime < nextOtpAvailableTime) {
                    Log.e(TAG, "The generated Otp has been already consumed (err: -41)");
                    return null;
                }
                timeInterval = (timestampOffset != null) ? (currentTime + timestampOffset) : currentTime;

                timeInterval = (timeInterval / 1000) / otpTimeStep * otpTimeStep * 1000;

                result = generateTimeBasedOtp(timeInterval, seed);

            } else if (otpType == T4OtpType.OTP_EVENT_BASED) {
                result = generateEventBasedOtp(seed);
            }

        } catch (T4WrongPinException | T4DecipherException e) {
            Log.e(TAG, "Error while generating the OTP. Wrong PIN!", e);

            if (hasWrongPinEvidence) {
                if (wrongPinCount != null) {
                    wrongPinCount++;
                } else {
                    wrongPinCount = 1;
                }

                save();
            }
        }

        return result;
    }

    /**
     * Computes a challenge-response OTP with T4OtpGenerationUtils.ocra, using serverChallenge as
     * the question, so serverChallenge must be set. The counter comes from the clock and stored
     * timestampOffset for time-based tokens, or from movingFactor, advanced and saved, for
     * event-based ones. An invalid key or unknown algorithm leaves the result null.
     */
    public final T4Otp generateOtpValue(String pin) throws T4WrongPinException, T4DecipherException {

        final byte[] seed = getDecryptedSeed(pin);

        wrongPinCount = 0;

        save();

        long timeInterval;
        Long movingFactor = null;
        Long timeInSec = null;
        if (otpType == T4OtpType.OTP_TIME_BASED) {
            final long currentTime = System.currentTimeMillis();

            if (nextOtpAvailableTime != null && currentTime < nextOtpAvailableTime) {
                throw new T4OtpGenerationException(Integer.valueOf(-41),
                        "The generated Otp has been already consumed");
            }
            timeInterval = (timestampOffset != null) ? (currentTime + timestampOffset) : currentTime;

            // timeInSec is the step-aligned time in seconds, e.g. 1,000,045 s with a 30 s step
            // gives 1,000,020; the counter is then 33,334 with a fixed moving factor or
            // 1,000,020,000 / 30 = 33,334,000 without, matching generateTimeBasedOtp.
            timeInSec = (timeInterval / 1000) / otpTimeStep * otpTimeStep;

            if (hasFixedMovingFactor) {
                movingFactor = (timeInSec / otpTimeStep);
            } else {
                movingFactor = (timeInSec * 1000) / otpTimeStep;
            }

        } else if (otpType == T4OtpType.OTP_EVENT_BASED) {
            movingFactor = this.movingFactor;
            this.movingFactor = movingFactor + 1;

            if (tokenId.getOtpProvider().equals("google"))
                isMovingFactorUpdateRequired = true;

            save();
        } else {
            throw new T4OtpGenerationException(Integer.valueOf(-102), "Unexpected Otp type");
        }
        //OTP computation using moving factor (HEX form, 8bytes)
        ByteBuffer movingFactorBuffer = ByteBuffer.allocate(8);
        // ByteBuffer writes big-endian, so the counter becomes eight bytes, most significant
        // first, before hex encoding.
        movingFactorBuffer.putLong(movingFactor);
        String stringToHexMF = HexJsonUtils.toHexString(movingFactorBuffer.array(), false);
        String msgDigestAlg = getOtpAlg().toString();
        int digits = otpLength;

        // --- Counter and Challenge are placed together and converted in HEX form
        T4Otp result = null;

        String challenge = this.serverChallenge;
        try {
            String hexChallenge = HexJsonUtils.toHexString(challenge.getBytes(), false);
            result = T4OtpGenerationUtils.ocra(T4OtpGenerationUtils.ocraSuite(challenge, digits, msgDigestAlg),
                    seed, stringToHexMF, hexChallenge);
        } catch (InvalidKeyException e) {
            Log.e("com.syvoto.time4eid.sdk.v2.utils.T4OtpGenerationUtils", "Invalid key exception", e);

        } catch (NoSuchAlgorithmException e) {
            Log.e("com.syvoto.time4eid.sdk.v2.utils.T4OtpGenerationUtils", "No such algorithm exception", e);

        }

        if (result != null) {
            // For event-based tokens timeInSec stays null, so no generation time is recorded.
            result.setTimeBasedGenerationTimeSeconds(timeInSec);

            result.setOtpType(this.otpType);
            result.setTimeBasedStep(otpTimeStep);

            if (isBEEnabled)
                result = appendDeviceIdChecksum(result);
        }

        return result;
    }

    /**
     * Runs generateOtpValue with the pin field and reports to t4OtpGenerationCallback, so the
     * callback and serverChallenge must be set first. A wrong PIN adds to the count only with
     * wrong-PIN evidence and is reported as -1000; an empty OTP (-1005) is thrown to the caller,
     * while other generation errors reach the callback with their own code.
     */
    public final void generateOtpAndNotify() {
        T4Otp result = null;
        try {
            // check if the max wrong PIN attempts has been reached
            if (this.pin != null && (wrongPinCount != null && wrongPinCount.equals(maxTryPinCount))) {
                Log.e(TAG, "Max wrong Otp reached");
                t4OtpGenerationCallback.onError(-1001, "Reached max wrong otp");
                return;
            }

            result = generateOtpValue(pin);
            if (result == null) {
                t4OtpGenerationCallback.onError(-102, "Otp generation failed");
                return;
            }
            checkOtpNotEmpty(result);

            t4OtpGenerationCallback.onOtpGenerated(result, pin);
        } catch (T4WrongPinException | T4DecipherException e) {
            if (hasWrongPinEvidence) {
                if (wrongPinCount != null) {
                    wrongPinCount++;
                } else {
                    wrongPinCount = 1;
                }
                save();
            }

            t4OtpGenerationCallback.onError(-1000,
                    "Error while generating the OTP. Wrong PIN!");
        } catch (T4OtpGenerationException e) {
            if (e.getErrorCode() == -1005) {
                throw new T4OtpGenerationException(Integer.valueOf(-1005), "otp is empty");
            } else {
                t4OtpGenerationCallback.onError(e.getErrorCode(), e.getMessage());
            }
        }
    }

    /**
     * True only while a cached entry exists and its active flag is set.
     */
    public final boolean isPinVerified() {
        AuthParams authInfos = getDynamicAuthInfos();
        return authInfos != null && authInfos.active;
    }

    /**
     * Converts the offset from seconds to ms, e.g. -30 gives -30,000. An already authenticated
     * biometric token skips the prompt: its OTP is generated at once and pushed to action. If that
     * OTP is null, and in every other case, the normal generation path runs with a
     * TokenSaveCallback carrying action, extra parameters and completionHandler.
     */
    public final void authenticateInternal(String action, JSONObject extraParams, String pin, Integer timeOffsetSeconds,
                                           boolean isVerified, Context context, final ResponseCallback completionHandler) {
        Long timeOffset;
        if (timeOffsetSeconds != null)
            timeOffset = timeOffsetSeconds.longValue() * 1000L;
        else
            timeOffset = null;

        // An authenticated biometric token can generate the OTP without user interaction
        if (isAuthenticated() && protection == T4ProtectionType.T4_PROTECTION_BIOMETRIC) {
            T4Otp otp = generateOtpNow(timeOffset);
            if (otp != null) {
                pushOtpWithTokenId(action, extraParams, otp, completionHandler);
                return;
            }
        }

        generateOtpInternal(pin, timeOffset, context, new TokenSaveCallback(this, action, extraParams, completionHandler));
    }

    /**
     * Sends the given OTP to the backend action, together with the token id
     * and the extra request parameters.
     *
     * @param action          the name of the REST service to invoke
     * @param params          extra request parameters, may be null
     * @param otp             the OTP to push to the server
     * @param completionBlock the block to be called when the server responds to the request
     */
    public final void pushOtpWithTokenId(String action, JSONObject params, T4Otp otp, final ResponseCallback completionBlock) {
        JSONObject req = null;
        try {
            req = T4Command.buildSessionParams(true);
            // The raw OTP value goes first, then the token ids and, when required, the shared
            // flag; extra params are copied last and replace any key already set.
            req.put("otp", otp.getRawValue());
            req = this.addTokenIdToParams(true, req);
            if (req == null) {
                completionBlock.onResponseReceived(
                        new ServiceResponse(Integer.valueOf(-103), "error while creating the request"));
                return;
            }

            if (params != null) {
                Iterator<String> keys = params.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    req.put(key, params.get(key));
                }
            }

            T4Command.sendAsync(T4Command.endpointUrl, action, req, null, new TaskRunner(this, otp, completionBlock, 15));
        } catch (JSONException e) {
            Log.e(TAG, action + " request creation error: " + e.getMessage(), e);
            completionBlock.onResponseReceived(new ServiceResponse(Integer.valueOf(-103),
                    "initToken error"));
        }
    }

    /**
     * Pads the seed with random bytes to 96, encrypts it with the PIN key for PIN protections or
     * the server half key otherwise, and on success records seed, length, protection and evidence
     * flag in memory only; the caller must save. A 20-byte seed gets 76 padding bytes; a seed over
     * 96 bytes makes the size negative and new byte[] throws NegativeArraySizeException. A
     * maxTryPinCount below 2 becomes 5.
     */
    public final boolean encryptAndStoreSeed(byte[] seed, String pin, T4ProtectionType protection, boolean hasWrongPinEvidence) {
        // Pad the seed with random bytes up to 96 bytes
        int paddingLength = 96 - seed.length;
        SecureRandom random = new SecureRandom();
        byte[] padding = new byte[paddingLength];
        random.nextBytes(padding);

        byte[] paddedSeed = new byte[seed.length + padding.length];
        System.arraycopy(seed, 0, paddedSeed, 0, seed.length);
        System.arraycopy(padding, 0, paddedSeed, seed.length, padding.length);

        byte[] encryptedSeed = T4Crypto.cipher(paddedSeed,
                protection != T4ProtectionType.T4_PROTECTION_NONE && protection != T4ProtectionType.T4_PROTECTION_BIOMETRIC
                        ? T4Crypto.pinKey(pin, tokenSalt) : getServerHalfKey(), hasWrongPinEvidence);
        if (encryptedSeed == null) {
            Log.e(TAG, "Encryption error");
            return false;
        }

        this.cipheredSeed = encryptedSeed;
        this.seedLength = seed.length;
        this.protection = protection;
        this.hasWrongPinEvidence = hasWrongPinEvidence;
        if (maxTryPinCount < 2)
            maxTryPinCount = 5;

        return true;
    }

    @Deprecated
    public void generateOtp(final String userInput, final Activity activity, final OtpCallback otpCallback) {
        generateOtp(userInput, null, activity, otpCallback);
    }

    /**
     * Activity-based path with the same status check as generateOtpInternal; the half-key request
     * goes to a TokenSaveCallback built with the user input and trailing argument 4 instead of 5.
     */
    @Deprecated
    public void generateOtp(final String userInput, final Long timestampOffset, final Activity activity,
                            final OtpCallback otpCallback) {
        t4OtpGenerationCallback = otpCallback;
        if (!tokenId.getOtpProvider().equals("google") && (status != T4TokenStatus.TOKEN_ACTIVE && status != T4TokenStatus.TOKEN_ACTIVATION_REQUIRED)) {
            t4OtpGenerationCallback.onError(-101, "The service is not initialized");
            return;
        }

        T4Command.requestServerHalfKey(new TokenSaveCallback(this, userInput, timestampOffset, activity, 4));
    }

    public void generateOtp(final String pin, final Context context, final OtpCallback otpCallback) {
        generateOtp(pin, null, context, otpCallback);
    }

    public void generateOtp(final String pin, final Long timeOffset, final Context context,
                            final OtpCallback otpCallback) {
        generateOtpInternal(pin, timeOffset, context, otpCallback);
    }

    @Deprecated
    public void authenticate(final String userInput, final Activity activity, final ResponseCallback completionHandler) {
        // No extra parameters and no offset; completionHandler is wrapped in TokenSyncCallback.
        authenticateInternal("authenticate", null, userInput, null, false, activity,
                new TokenSyncCallback(this, completionHandler, 0));
    }

    /**
     * Sends the challenge response under challengeResponse along with the OTP; a JSON failure is
     * answered with -103 before any OTP is generated.
     */
    public void authenticate(String pin, String serverChallenge, Activity activity,
                             final ResponseCallback completionHandler) {
        try {
            JSONObject extraParams = new JSONObject();
            extraParams.put("challengeResponse", serverChallenge);
            authenticateInternal("authenticate", extraParams, pin, null, false, activity,
                    new TokenRevokeCallback(this, completionHandler, 0));
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
            completionHandler.onResponseReceived(new ServiceResponse(Integer.valueOf(-103),
                    "error while creating authenticate request"));
        }
    }

    @Deprecated
    public void activate(final String userInput, final Activity activity, final ResponseCallback completionHandler) {
        activate(userInput, false, activity, completionHandler);
    }

    /**
     * Activation uses the OTP of the previous step for time-based tokens: the offset is
     * -otpTimeStep seconds, e.g. -30, which authenticateInternal turns into -30,000 ms;
     * event-based tokens use no offset.
     */
    @Deprecated
    public void activate(final String userInput, boolean isVerified, final Activity activity, final ResponseCallback completionHandler) {
        Integer timeOffset = null;
        if (getOtpType() == T4OtpType.OTP_TIME_BASED)
            timeOffset = -otpTimeStep;
        authenticateInternal("activateToken", null, userInput, timeOffset, isVerified, activity,
                new TokenActivationCallback(this, completionHandler, 2));
    }

    public void activate(final String userInput, Context context, final ResponseCallback completionHandler) {
        activate(userInput, false, context, completionHandler);
    }

    /**
     * Same as the Activity variant except that TokenRevokeCallback replaces
     * TokenActivationCallback.
     */
    public void activate(final String userInput, boolean isVerified, Context context, final ResponseCallback completionHandler) {
        Integer timeOffset = null;
        if (getOtpType() == T4OtpType.OTP_TIME_BASED)
            timeOffset = -otpTimeStep;
        authenticateInternal("activateToken", null, userInput, timeOffset, isVerified, context,
                new TokenRevokeCallback(this, completionHandler, 2));
    }

    /**
     * Moves the token into protection group protectionGroup. The current group or a value of 0 or
     * less is answered with -24 and clears the cached authentication. An unprotected token counts
     * as authenticated; others need a cached authentication, and PIN tokens without wrong-PIN
     * evidence also need PIN verification, otherwise -34 explains how to authenticate.
     */
    public void addToProtectionGroup(int protectionGroup, String pin, Activity activity, final ResponseCallback completionHandler) {
        int currentGroup = pinGroup;
        if (protectionGroup == currentGroup) {
            removeDynamicAuthInfos();
            completionHandler.onResponseReceived(new ServiceResponse(Integer.valueOf(-24),
                    "Token is already part of the PIN group " + protectionGroup));
            return;
        }

        if (protectionGroup <= 0) {
            removeDynamicAuthInfos();
            completionHandler.onResponseReceived(new ServiceResponse(Integer.valueOf(-24),
                    "Invalid PIN group value: " + protectionGroup));
            return;
        }

        boolean authenticated;
        String cachedPin;

        if (protection == T4ProtectionType.T4_PROTECTION_NONE) {
            authenticated = true;
            cachedPin = null;
        } else {
            authenticated = isAuthenticated();
            if (protection.isPinProtection()) {
                cachedPin = getCachedPin();
                if (authenticated && !hasWrongPinEvidence)
                    authenticated = isPinVerified();
            } else {
                cachedPin = null;
            }
        }

        if (!authenticated) {
            try {
                ServiceResponse response = new ServiceResponse(Integer.valueOf(-34), "Token not authenticated");
                JSONObject obj2 = new JSONObject();
                obj2.put("info",
                        "Call verifyProtection() method with checkPin=true to authenticate the token without PIN error evidence for addToProtectionGroup");
                response.body = obj2.toString();
                completionHandler.onResponseReceived(response);
                return;
            } catch (JSONException e) {
                completionHandler.onResponseReceived(new ServiceResponse(Integer.valueOf(-103),
                        "Error while receiveng Authenticate response"));
                return;
            }
        }

        // The first other token already in the group sets the group's protection; if one exists,
        // the PIN is checked against it and AddToProtectionGroupCallback finishes the move with
        // both the cached and the given PIN.
        T4Token firstTokenInGroup = null;
        for (T4Token t : findAll()) {
            if (!t.getTokenId().equals(tokenId) && protectionGroup == t.getPinGroup().intValue()) {
                firstTokenInGroup = t;
                break;
            }
        }

        if (firstTokenInGroup != null) {
            firstTokenInGroup.verifyProtection(pin, true, 0, activity,
                    new app.protection.AddToProtectionGroupCallback(this, firstTokenInGroup, completionHandler, cachedPin, pin, protectionGroup));
        } else {
            // An empty group is joined directly: only pinGroup changes and the seed is not
            // re-encrypted; a failed save is answered with 768.
            pinGroup = protectionGroup;
            if (save() != 0) {
                completionHandler.onResponseReceived(new ServiceResponse(Integer.valueOf(768), "Local token save failed!"));
                return;
            }
            removeDynamicAuthInfos();
            completionHandler.onResponseReceived(new ServiceResponse(Integer.valueOf(0), null));
        }
    }

    /**
     * Adds whichever of the three ids are non-null and returns the same object; the shared flag is
     * added only for a shared request on a token that requires sharing. It never returns null.
     */
    public JSONObject addTokenIdToParams(boolean isSharedRequest, JSONObject params) throws JSONException {
        if (tokenId.getUniqueTokenId() != null)
            params.put("uniqueTokenId", tokenId.getUniqueTokenId());
        if (tokenId.getOtpId() != null)
            params.put("otpId", tokenId.getOtpId());
        if (tokenId.getOtpProvider() != null)
            params.put("otpProvider", tokenId.getOtpProvider());
        if (isSharedRequest && requiredShareOnBackend)
            params.put("isSharedToken", true);

        return params;
    }

    /**
     * Re-encrypts the seed of the token, or of its whole protection group, under a new protection.
     * Protection rules are checked before authentication, so an unauthenticated caller may still
     * get -38 or -39. A null newPin is allowed only when the PIN protection stays the same, and
     * the cached PIN is reused. Otherwise the new protection may not be below the service minimum
     * by toInt order, and a PIN must reach the service's minimum length, e.g. minimum 4 rejects
     * 123.
     */
    public void changeProtection(T4ProtectionType newProtection, String newPin, boolean newHasWrongPinEvidence,
                                 Activity activity, final ResponseCallback completionHandler) {
        String cachedPin = null;
        boolean authenticated;

        if (protection == T4ProtectionType.T4_PROTECTION_NONE) {
            authenticated = true;
        } else {
            authenticated = isAuthenticated();
            if (protection.isPinProtection()) {
                cachedPin = getCachedPin();
                if (authenticated && !hasWrongPinEvidence)
                    authenticated = isPinVerified();
            }
        }

        if (newPin == null && newProtection.isPinProtection()) {
            if (newProtection != getProtection()) {
                completionHandler.onResponseReceived(new ServiceResponse(Integer.valueOf(-38),
                        "new protection is different from old protection but the passed pin value is null!"));
                return;
            }
            newPin = cachedPin;
        } else {
            T4Service localService = getService();
            if (localService != null) {
                T4ProtectionType minProtection = localService.protectionType;
                if (newProtection.toInt() < minProtection.toInt()) {
                    String errorMessage = "Required minimum token protection is " + minProtection.toString() + "; can't set "
                            + newProtection.toString();
                    completionHandler.onResponseReceived(new ServiceResponse(Integer.valueOf(-38), errorMessage));
                    return;
                }

                if (newProtection.isPinProtection()) {
                    int minPinLength = localService.minPinLength;
                    if (AppHelpers.isBlank(newPin) || newPin.length() < minPinLength) {
                        completionHandler.onResponseReceived(new ServiceResponse(Integer.valueOf(-39),
                                "Required minimum PIN length is " + minPinLength));
                        return;
                    }
                }
            }
        }

        if (!authenticated) {
            try {
                ServiceResponse response = new ServiceResponse(Integer.valueOf(-34), "Token not authenticated");
                JSONObject obj2 = new JSONObject();
                obj2.put("info",
                        "Call verifyProtection() method with checkPin=true to authenticate the token without PIN error evidence for changeProtection");
                response.body = obj2.toString();
                completionHandler.onResponseReceived(response);
                return;
            } catch (JSONException e) {
                completionHandler.onResponseReceived(new ServiceResponse(Integer.valueOf(-103),
                        "Error while receiveng Authenticate response"));
                return;
            }
        }

        // Every token of the protection group gets the new protection
        ArrayList<T4Token> tokens = new ArrayList<>();
        ArrayList<byte[]> seeds = new ArrayList<>();
        try {
            // For a group, every stored token of the group is decrypted with this token's cached
            // PIN, so all members must share it; any failure stops with -1000 before anything is
            // re-encrypted.
            if (pinGroup.intValue() > 0) {
                for (T4Token t : findAll()) {
                    if (t.getPinGroup().equals(pinGroup)) {
                        tokens.add(t);
                        seeds.add(t.getDecryptedSeed(cachedPin));
                    }
                }
            } else {
                tokens.add(this);
                seeds.add(getDecryptedSeed(cachedPin));
            }
        } catch (T4WrongPinException | T4DecipherException e) {
            Log.e(TAG, e.getMessage(), e);
            completionHandler.onResponseReceived(new ServiceResponse(Integer.valueOf(-1000), "Error decrypting seed"));
            return;
        }

        // Biometric protection shows the prompt first and hands the decrypted seeds to
        // BiometricChangeTask; other protections store them at once.
        if (newProtection == T4ProtectionType.T4_PROTECTION_BIOMETRIC) {
            AppHelpers.showBiometricPrompt(activity, new BiometricChangeTask(this, completionHandler, tokens, seeds, newProtection, newHasWrongPinEvidence));
        } else {
            storeSeeds(tokens, seeds, newPin, newProtection, newHasWrongPinEvidence, completionHandler);
        }
    }

    /**
     * Stores each token's seed (same order) again under the new protection and saves the token;
     * answers 0, or 768 at the first token that can't be stored.
     */
    public void storeSeeds(List<T4Token> tokens, List<byte[]> seeds, String newPin, T4ProtectionType newProtection,
                           boolean newHasWrongPinEvidence, final ResponseCallback completionHandler) {
        // Cached authentication is cleared first, so the caller must authenticate again under the
        // new protection even if a later step fails. Tokens stored before a failing one keep their
        // new protection.
        removeDynamicAuthInfos();
        for (int i = 0; i < tokens.size(); i++) {
            T4Token token = tokens.get(i);
            if (!token.encryptAndStoreSeed(seeds.get(i), newPin, newProtection, newHasWrongPinEvidence)) {
                completionHandler.onResponseReceived(new ServiceResponse(Integer.valueOf(768), "error saving token!"));
                return;
            }
            if (token.save() != 0) {
                completionHandler.onResponseReceived(new ServiceResponse(Integer.valueOf(768), "error saving token!"));
                return;
            }
        }
        completionHandler.onResponseReceived(new ServiceResponse(Integer.valueOf(0)));
    }

    public void completeGoogleAuthenticator(String keyUri, String pin, T4ProtectionType protection, boolean hasWrongPinEvidence,
                                            final ResponseCallback completionHandler) {
        // The seed is saved only from the half-key request's answer, which the lambda passes to
        // saveGoogleAuthToken together with this token.
        T4Command.requestServerHalfKey(response -> saveGoogleAuthToken(this, completionHandler, keyUri, pin, protection, hasWrongPinEvidence, response));
    }

    /**
     * Requests a server challenge for this token; TokenSyncCallback handles the answer.
     */
    public void generateChallenge(final ResponseCallback completionHandler) {
        JSONObject requestParams;
        try {
            requestParams = this.addTokenIdToParams(false, T4Command.buildSessionParams(true));
        } catch (JSONException e) {
            completionHandler.onResponseReceived(new ServiceResponse(Integer.valueOf(-103), e.getLocalizedMessage()));
            return;
        }

        T4Command.sendAsync(T4Command.endpointUrl, "generateChallenge", requestParams, null,
                new TokenSyncCallback(this, completionHandler, 2));
    }

    @Deprecated
    public void getSeed(final String userInput, final T4ProtectionType tokenProtection, String pin, boolean hasWrongPinEvidence,
                        final Activity activity, final ResponseCallback completionHandler) {
        getSeed(userInput, tokenProtection, pin, hasWrongPinEvidence, 0, activity, completionHandler);
    }

    /**
     * Same flow as the Context variant below, but the group and half-key callbacks get trailing
     * argument 0.
     */
    @Deprecated
    public void getSeed(final String userInput, final T4ProtectionType tokenProtection, String pin, boolean hasWrongPinEvidence,
                        final int pinGroup, final Activity activity, final ResponseCallback completionHandler) {
        T4Token firstTokenInGroup = null;

        if (pinGroup > 0) {
            List<T4Token> allTokens = findAll();
            for (T4Token t : allTokens) {
                if (!t.getTokenId().equals(this.tokenId) && pinGroup == t.getPinGroup().intValue()) {
                    firstTokenInGroup = t;
                    break;
                }
            }
        }

        if ((tokenProtection != T4ProtectionType.T4_PROTECTION_NONE && tokenProtection != T4ProtectionType.T4_PROTECTION_BIOMETRIC) || T4ID.getSdkSession().allowNoPinProtection) {
            if (firstTokenInGroup != null) {
                if (tokenProtection != firstTokenInGroup.getProtection() ||
                        (tokenProtection.isPinProtection() && hasWrongPinEvidence != firstTokenInGroup.isHasWrongPinEvidence())) {
                    String errorMessage = "The token requested protection is different than the group protection.";
                    completionHandler.onResponseReceived(new ServiceResponse(Integer.valueOf(-38),
                            errorMessage));
                    return;
                }

                firstTokenInGroup.verifyProtection(pin, true, 0, activity,
                        new GroupSeedCallback(this, completionHandler, firstTokenInGroup, pinGroup, tokenProtection, userInput, pin, hasWrongPinEvidence, 0));
            } else {
                this.pinGroup = Integer.valueOf(pinGroup);

                if (tokenProtection == T4ProtectionType.T4_PROTECTION_NONE || tokenProtection == T4ProtectionType.T4_PROTECTION_BIOMETRIC)
                    T4Command.requestServerHalfKey(new TokenRetryCallback(this, userInput, tokenProtection, pin, hasWrongPinEvidence, completionHandler, 0));
                else
                    getSeedInternal(userInput, tokenProtection, pin, hasWrongPinEvidence, completionHandler);
            }
        } else {
            String errorMessage = "License doesn't allow to activate token without PIN protection.";
            completionHandler.onResponseReceived(new ServiceResponse(Integer.valueOf(-102),
                    errorMessage));
        }
    }

    public void getSeed(final String userInput, final T4ProtectionType tokenProtection, String pin, boolean hasWrongPinEvidence,
                        final Context context, final ResponseCallback completionHandler) {
        getSeed(userInput, tokenProtection, pin, hasWrongPinEvidence, 0, context, completionHandler);
    }

    /**
     * Requests this token's seed. For a positive group, the first other token of that group sets
     * the required protection and evidence flag (-38 if different), and its PIN is checked before
     * GroupSeedCallback continues. Without a group to join, pinGroup is set in memory; non-PIN
     * protections fetch the server half key first through TokenRetryCallback, PIN protections go
     * to getSeedInternal. Non-PIN protections need allowNoPinProtection, otherwise -102.
     */
    public void getSeed(final String userInput, final T4ProtectionType tokenProtection, String pin, boolean hasWrongPinEvidence,
                        final int pinGroup, final Context context, final ResponseCallback completionHandler) {
        T4Token firstTokenInGroup = null;

        if (pinGroup > 0) {
            List<T4Token> allTokens = findAll();
            for (T4Token t : allTokens) {
                if (!t.getTokenId().equals(this.tokenId) && pinGroup == t.getPinGroup().intValue()) {
                    firstTokenInGroup = t;
                    break;
                }
            }
        }

        if ((tokenProtection != T4ProtectionType.T4_PROTECTION_NONE && tokenProtection != T4ProtectionType.T4_PROTECTION_BIOMETRIC) || T4ID.getSdkSession().allowNoPinProtection) {
            if (firstTokenInGroup != null) {
                if (tokenProtection != firstTokenInGroup.getProtection() ||
                        (tokenProtection.isPinProtection() && hasWrongPinEvidence != firstTokenInGroup.isHasWrongPinEvidence())) {
                    String errorMessage = "The token requested protection is different than the group protection.";
                    completionHandler.onResponseReceived(new ServiceResponse(Integer.valueOf(-38),
                            errorMessage));
                    return;
                }

                firstTokenInGroup.verifyProtection(pin, true, 0, context,
                        new GroupSeedCallback(this, completionHandler, firstTokenInGroup, pinGroup, tokenProtection, userInput, pin, hasWrongPinEvidence, 1));
            } else {
                this.pinGroup = Integer.valueOf(pinGroup);

                if (tokenProtection == T4ProtectionType.T4_PROTECTION_NONE || tokenProtection == T4ProtectionType.T4_PROTECTION_BIOMETRIC)
                    T4Command.requestServerHalfKey(new TokenRetryCallback(this, userInput, tokenProtection, pin, hasWrongPinEvidence, completionHandler, 1));
                else
                    getSeedInternal(userInput, tokenProtection, pin, hasWrongPinEvidence, completionHandler);
            }
        } else {
            String errorMessage = "License doesn't allow to activate token without PIN protection.";
            completionHandler.onResponseReceived(new ServiceResponse(Integer.valueOf(-102),
                    errorMessage));
        }
    }

    /**
     * Same as the Context variant, with trailing argument 4 for CallbackTask.
     */
    @Deprecated
    public void verifyProtection(String pin, boolean hasWrongPinEvidence, int cacheTime,
                                 Activity cb, final ResponseCallback completionHandler) {
        if (cacheTime > 0) {
            AuthParams authInfos = getDynamicAuthInfos();
            if (authInfos != null) {
                long now = System.currentTimeMillis();
                long end = authInfos.timestamp + (cacheTime * 1000);
                if (now < end) {
                    completionHandler.onResponseReceived(new ServiceResponse(Integer.valueOf(0)));
                    return;
                }
            }
        }

        generateOtp(pin, cb, new CallbackTask(this, hasWrongPinEvidence, cb, completionHandler, 4));

    }

    /**
     * Answers success at once while the cached authentication is younger than cacheTime seconds,
     * e.g. cached at t with cacheTime 60 it holds until t + 60,000 ms. A cacheTime of 0 or less
     * always checks again by generating an OTP, whose outcome CallbackTask turns into the answer.
     */
    public void verifyProtection(String pin, boolean hasWrongPinEvidence, int cacheTime,
                                 Context cb, final ResponseCallback completionHandler) {
        if (cacheTime > 0) {
            AuthParams authInfos = getDynamicAuthInfos();
            if (authInfos != null) {
                long now = System.currentTimeMillis();
                long end = authInfos.timestamp + (cacheTime * 1000);
                if (now < end) {
                    completionHandler.onResponseReceived(new ServiceResponse(Integer.valueOf(0)));
                    return;
                }
            }
        }

        generateOtp(pin, cb, new CallbackTask(this, hasWrongPinEvidence, cb, completionHandler, 5));
    }

    /**
     * Stores PIN, challenge and callback on the token before the half-key request, because
     * generateOtpAndNotify and generateOtpValue read them from the fields rather than from
     * parameters.
     */
    public void generateOtpChallenge(String userInput, String serverChallenge, Context activity,
                                     final OtpCallback otpCallback) {
        this.pin = userInput;
        this.serverChallenge = serverChallenge;
        this.t4OtpGenerationCallback = otpCallback;

        T4Command.requestServerHalfKey(new OtpChallengeTask(this, otpCallback, activity, 10));
    }

    @Deprecated
    public void generateOtpChallenge(final String userInput, final String serverChallenge, final Activity activity,
                                     final OtpCallback otpCallback) {
        this.pin = userInput;

        this.serverChallenge = serverChallenge;

        this.t4OtpGenerationCallback = otpCallback;

        T4Command.requestServerHalfKey(new OtpChallengeTask(this, otpCallback, activity, 10));
    }

    /**
     * Synchronous OTP for an already authenticated token: only active or activation-required
     * tokens qualify, others give null. An unprotected token counts as authenticated; a PIN
     * token's cached PIN is put into the pin field before generation. An unauthenticated token
     * throws T4OtpGenerationException. The result may still be null when generateOtpNow fails;
     * removeAuthInfo clears the cached entry afterwards.
     */
    public T4Otp generateVerifiedOtp(boolean removeAuthInfo, boolean doLongInput) {
        T4TokenStatus status = this.status;
        if (status == T4TokenStatus.TOKEN_ACTIVE || status == T4TokenStatus.TOKEN_ACTIVATION_REQUIRED) {
            boolean authenticated = false;
            String pin = null;

            if (protection == T4ProtectionType.T4_PROTECTION_NONE)
                authenticated = true;
            else {
                authenticated = isAuthenticated();

                if (protection.isPinProtection())
                    pin = getCachedPin();
            }

            if (authenticated)
                this.pin = pin;
            else
                throw new T4OtpGenerationException("Trying to generate verified otp of not authenticated Token");

            final T4Otp otp = generateOtpNow(null);
            if (removeAuthInfo) {
                removeDynamicAuthInfos();
            }

            checkOtpNotEmpty(otp);
            return otp;
        } else {
            Log.e(TAG, "Invalid token status: " + this.status.toString());
            return null;
        }
    }

    /**
     * Challenge variant of generateVerifiedOtp: it sets serverChallenge and uses generateOtpValue,
     * so a wrong cached PIN is rethrown as -102 without counting as a wrong attempt; an
     * unauthenticated token throws -34.
     */
    public T4Otp generateVerifiedOtpChallenge(String serverChallenge, boolean removeAuthInfo, boolean doLongInput) {

        T4TokenStatus status = this.status;
        if (status == T4TokenStatus.TOKEN_ACTIVE || status == T4TokenStatus.TOKEN_ACTIVATION_REQUIRED) {
            T4Otp result = null;
            boolean authenticated = false;
            String pin = null;

            // Set the server challenge
            this.serverChallenge = serverChallenge;

            if (protection == T4ProtectionType.T4_PROTECTION_NONE)
                authenticated = true;
            else {
                authenticated = isAuthenticated();

                if (protection.isPinProtection())
                    pin = getCachedPin();
            }

            if (authenticated)
                // Force the PIN in case of PIN authentication
                this.pin = pin;
            else
                throw new T4OtpGenerationException(Integer.valueOf(-34),
                        "Trying to generate verified otp of not authenticated Token");

            try {
                result = generateOtpValue(pin);

                if (removeAuthInfo)
                    removeDynamicAuthInfos();

                return result;

            } catch (T4WrongPinException | T4DecipherException e) {
                throw new T4OtpGenerationException(Integer.valueOf(-102),
                        "Wrong PIN on a verified token!");
            }

        } else
            Log.e(TAG, "Invalid token status: " + this.status.toString());

        return null;
    }

    /**
     * Uses whatever PIN and timestampOffset the token already holds, with no status or
     * authentication check; a wrong PIN gives null.
     */
    public T4Otp generateVerifiedOtpChallenge(String serverChallenge) {
        try {
            this.serverChallenge = serverChallenge;
            T4Otp result = generateOtpValue(pin);
            checkOtpNotEmpty(result);
            return result;
        } catch (T4WrongPinException | T4DecipherException e) {
            return null;
        }
    }

    /**
     * Returns the OTPs of the two previous time steps, e.g. -60,000 and -30,000 ms for a 30 s
     * step, with the status and authentication rules of generateVerifiedOtp; either entry may be
     * null.
     */
    public T4Otp[] generateVerifiedSyncOtps(boolean removeAuthInfo, boolean doLongInput) {
        T4TokenStatus status = this.status;
        if (status == T4TokenStatus.TOKEN_ACTIVE || status == T4TokenStatus.TOKEN_ACTIVATION_REQUIRED) {
            T4Otp[] result = null;
            boolean authenticated = false;
            String pin = null;

            if (protection == T4ProtectionType.T4_PROTECTION_NONE)
                authenticated = true;
            else {
                authenticated = isAuthenticated();

                if (protection.isPinProtection())
                    pin = getCachedPin();
            }

            if (authenticated)
                this.pin = pin;
            else
                throw (new T4OtpGenerationException("Trying to generate verified otp of not authenticated Token"));

            result = new T4Otp[2];
            result[0] = generateOtpNow((-otpTimeStep) * 2000L);
            result[1] = generateOtpNow((-otpTimeStep) * 1000L);

            if (removeAuthInfo) {
                removeDynamicAuthInfos();
            }

            return result;
        } else {
            Log.e(TAG, "Invalid token status: " + this.status.toString());
            return null;
        }
    }

    /**
     * completionHandler is wrapped in TokenSyncCallback, which becomes the sync OTP callback.
     */
    public void synchronize(final String userInput, final Activity activity, final ResponseCallback completionHandler) {
        generateSyncOtp(userInput, activity, new TokenSyncCallback(this, completionHandler, 1));
    }

    /**
     * Besides TOKEN_ACTIVE this accepts TOKEN_TO_BE_RESYNCHED ("google" tokens are exempt),
     * refuses others with -101, and then only requests the server half key through TaskRunner.
     */
    public void generateSyncOtp(final String pin, final Activity activity, final OtpSyncCallback otpCallback) {
        t4OtpSyncCallback = otpCallback;
        if (!tokenId.getOtpProvider().equals("google") && status != T4TokenStatus.TOKEN_ACTIVE && status != T4TokenStatus.TOKEN_TO_BE_RESYNCHED) {
            t4OtpSyncCallback.onError(-101,
                    "The service is not initialized or does not need to be resynched");
            return;
        }

        T4Command.requestServerHalfKey(new TaskRunner(this, pin, activity, 16));
    }

    /**
     * checkOtpNotEmpty lets a null result through, so callers still have to handle null.
     */
    public T4Otp generateVerifiedOtp(boolean removeAuthInfo) {
        T4Otp result = generateVerifiedOtp(removeAuthInfo, false);
        checkOtpNotEmpty(result);
        return result;
    }

    public Serializable getAppData(String key) {
        return appData.get(key);
    }

    /**
     * Returns the cached key only while the token counts as authenticated, otherwise null.
     */
    public String getCachedPin() {
        return isAuthenticated() ? getDynamicAuthInfos().key : null;
    }

    public byte[] getCipheredSeed() {
        return cipheredSeed;
    }

    public Long getCreationTime() {
        return creationTime;
    }

    public String getCtxNode() {
        return ctxNode;
    }

    public Integer getDeviceId() {
        return deviceId;
    }

    public String getDomain() {
        return domain;
    }

    public AuthParams getDynamicAuthInfos() {
        return dynamicAuthInfosByToken.get(tokenId.getUniqueTokenId());
    }

    public String getLabel() {
        return label;
    }

    public Integer getMaxTryPinCount() {
        return maxTryPinCount;
    }

    public Long getMovingFactor() {
        return movingFactor;
    }

    public Long getNextOtpAvailableTime() {
        return nextOtpAvailableTime;
    }

    public T4MacAlgorithm getOtpAlg() {
        return otpAlg;
    }

    public Integer getOtpLength() {
        return otpLength;
    }

    public Integer getOtpTimeStep() {
        return otpTimeStep;
    }

    public T4OtpType getOtpType() {
        return otpType;
    }

    public Integer getOverwrite() {
        return overwrite;
    }

    public Integer getPinGroup() {
        return pinGroup;
    }

    public T4ProtectionType getProtection() {
        return protection;
    }

    /**
     * Any provider other than "google" maps to the default provider type; the provider must be
     * non-null.
     */
    public T4TokenProviderType getProviderType() {
        if (tokenId.getOtpProvider().equals("google"))
            return T4TokenProviderType.T4_PROVIDER_GOOGLE;
        return T4TokenProviderType.T4_PROVIDER_TIME4MIND;
    }

    public Integer getSeedLength() {
        return seedLength;
    }

    /**
     * Services are looked up by the service name and context node pair, which together distinguish
     * them.
     */
    public T4Service getService() {
        return T4Service.find(serviceName, ctxNode);
    }

    public String getServiceName() {
        return serviceName;
    }

    public T4TokenStatus getStatus() {
        return status;
    }

    public long getTimestampSyncToken() {
        return timestampSyncToken;
    }

    public T4TokenBearer getTokenBearer() {
        return this.tokenBearer;
    }

    public String getTokenCIA() {
        return tokenCIA;
    }

    public T4TokenId getTokenId() {
        return tokenId;
    }

    public String getTokenSalt() {
        return tokenSalt;
    }

    public String getUsername() {
        return username;
    }

    public Integer getWrongPinCount() {
        return wrongPinCount;
    }

    /**
     * Reads the synced flag of the cached entry; no entry means not authenticated.
     */
    public boolean isAuthenticated() {
        AuthParams authInfos = getDynamicAuthInfos();
        return authInfos != null && authInfos.synced;
    }

    public boolean isBEEnabled() {
        return isBEEnabled;
    }

    public boolean isHasFixedMovingFactor() {
        return hasFixedMovingFactor;
    }

    public boolean isHasWrongPinEvidence() {
        return hasWrongPinEvidence;
    }

    public boolean isImplicitTokenUpgraded() {
        return implicitTokenUpgraded;
    }

    public boolean isMovingFactorUpdateRequired() {
        return isMovingFactorUpdateRequired;
    }

    public boolean isRawOtpEnabled() {
        return isRawOtpEnabled;
    }

    public boolean isRequiredShareOnBackend() {
        return requiredShareOnBackend;
    }

    /**
     * Answers 0 at once when the last check began less than 10 minutes (600,000 ms) ago. Otherwise
     * it stamps the current time, inserts the token through a new T4RealmTokenStore and sends
     * checkSyncToken with the current counter: for time-based tokens the step number, e.g.
     * 1,000,045,123 ms with 30 s gives 33,334, times 1000 without a fixed moving factor; for
     * event-based tokens the stored movingFactor.
     */
    public void isSynchronized(final Activity activity, final ResultCallback completionHandler) {
        Date d = new Date();
        long now = d.getTime();
        long delta = now - getTimestampSyncToken();
        if (getTimestampSyncToken() != 0L && delta < (10 * 60 * 1000)) {
            completionHandler.onResult(new ServiceResponse(Integer.valueOf(0), "already synchronized"), null);
        } else {
            final long thenew = now;
            String otpId = getTokenId().getOtpId();
            T4RealmTokenStore store = new T4RealmTokenStore();
            setTimestampSyncToken(thenew);
            store.insertToken(this);

            JSONObject requestParams = null;

            try {
                requestParams = T4Command.buildSessionParams(true);
                requestParams = this.addTokenIdToParams(false, requestParams);
            } catch (JSONException e) {
                completionHandler.onResult(new ServiceResponse(Integer.valueOf(-103), e.getLocalizedMessage()), null);
                return;
            }

            long movingFactor = 0L;
            if (otpType == T4OtpType.OTP_TIME_BASED) {
                long currentTime = System.currentTimeMillis();
                movingFactor = (currentTime / (otpTimeStep * 1000));
                if (!hasFixedMovingFactor)
                    movingFactor = movingFactor * 1000;
            } else {
                movingFactor = this.movingFactor;
            }

            try {
                requestParams.put("movingFactor", movingFactor);
            } catch (JSONException e) {
                completionHandler.onResult(new ServiceResponse(Integer.valueOf(-102), e.getMessage()), Boolean.FALSE);
                return;
            }

            T4Command.sendAsync(T4Command.endpointUrl, "checkSyncToken", requestParams, null,
                    new SyncCheckCallback(completionHandler, 16));

        }
    }

    /**
     * Derives the answer from otpId: false when it starts with the username followed by -,
     * otherwise true only if it contains a colon; e.g. with username u1, u1-7 gives false and
     * Svc:u1 gives true.
     */
    public boolean isUploadRequired() {
        if (tokenId.getOtpId().startsWith(username + "-"))
            return false;

        return tokenId.getOtpId().contains(":");

    }

    /**
     * Asks the backend to push an OTP request for this token.<br>
     * When {@code tokenId} is null the request is addressed to the logged user.
     *
     * @param tokenId         the token to address, or null
     * @param completionBlock the block to be called when the server responds to the request
     */
    public void pushOtp(T4TokenId tokenId, final ResponseCallback completionBlock) {
        JSONObject requestParams = null;

        try {
            requestParams = T4Command.buildSessionParams(true);
            String userId = ConfigStore.getUserLogged();

            // A non-null tokenId only selects this branch; the ids added come from this token, not
            // from the argument. A null tokenId sends the logged-in user instead, when there is
            // one.
            if (tokenId != null) {
                requestParams = this.addTokenIdToParams(false, requestParams);
                if (requestParams == null) {
                    completionBlock.onResponseReceived(
                            new ServiceResponse(Integer.valueOf(-103), "error while creating the request"));
                    return;
                }
            } else if (AppHelpers.isNotBlank(userId))
                requestParams.put("userId", userId);

            // context carries this token's unique id in both branches.
            requestParams.put("context", getTokenId().getUniqueTokenId());

            T4Command.sendAsync(T4Command.endpointUrl, "pushOTP", requestParams, null,
                    new TokenSyncCallback(this, completionBlock, 3));
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
            completionBlock.onResponseReceived(new ServiceResponse(Integer.valueOf(-103),
                    "error while creating the request"));
        }
    }

    /**
     * Saves only when the key was present.
     */
    public void removeAppData(String key) {
        if (appData.containsKey(key)) {
            appData.remove(key);
            save();
        }
    }

    public void removeDynamicAuthInfos() {
        dynamicAuthInfosByToken.remove(tokenId.getUniqueTokenId());
    }

    /**
     * Leaves the group after the same authentication check as addToProtectionGroup; the seed keeps
     * its current encryption, only pinGroup becomes 0, cached authentication is cleared and the
     * token is saved, with 768 on failure.
     */
    public void removeFromProtectionGroup(final ResponseCallback completionBlock) {
        boolean authenticated = false;

        if (protection == T4ProtectionType.T4_PROTECTION_NONE) {
            authenticated = true;
        } else {
            authenticated = isAuthenticated();
            if (protection.isPinProtection()) {
                if (authenticated && !hasWrongPinEvidence)
                    authenticated = isPinVerified();
            }
        }

        if (!authenticated) {
            try {
                ServiceResponse response = new ServiceResponse(Integer.valueOf(-34),
                        "Token not authenticated");
                JSONObject obj2 = new JSONObject();
                obj2.put("info",
                        "Call verifyProtection() method with checkPin=true to authenticate the token without PIN error evidence for " + "removeFromProtectionGroup");

                response.body = obj2.toString();
                completionBlock.onResponseReceived(response);
            } catch (JSONException e) {
                completionBlock.onResponseReceived(new ServiceResponse(Integer.valueOf(-103),
                        "Error while receiveng Authenticate response"));
            }

            return;
        }

        // Leave current protection group and remove cached PIN
        this.pinGroup = 0;
        removeDynamicAuthInfos();

        int err = save();

        if (err != 0) {
            completionBlock
                    .onResponseReceived(new ServiceResponse(Integer.valueOf(768), "Local token save failed!"));
            return;
        }

        completionBlock.onResponseReceived(new ServiceResponse(Integer.valueOf(0), null));
    }

    /**
     * Asks the backend to renew this token through TokenActivationCallback; a JSON failure gives
     * -102.
     */
    public void renew(final ResponseCallback completionBlock) {
        JSONObject requestParams = null;
        try {
            requestParams = this.addTokenIdToParams(false, T4Command.buildSessionParams(true));
        } catch (JSONException e) {
            completionBlock.onResponseReceived(new ServiceResponse(Integer.valueOf(-102), e.getLocalizedMessage()));
            return;
        }

        T4Command.sendAsync(T4Command.endpointUrl, "renewToken", requestParams, null,
                new TokenActivationCallback(this, completionBlock, 1));

    }

    /**
     * Writes the whole token through the configured store and returns 0, or 768 when the store
     * refuses it or throws IllegalAccessException or SQLiteConstraintException; an unknown store
     * type throws IllegalStateException, which is not caught here.
     */
    public int save() {
        int err = 0;

        try {
            Object store = T4ID.getTokenStore();

            if (store instanceof T4RealmTokenStore)
                err = ((T4RealmTokenStore) store).insertToken(this) ? 0 : 768;
            else if (store instanceof T4ContentResolver)
                err = ((T4ContentResolver) store).insertToken(this) ? 0 : 768;
            else
                throw (new IllegalStateException("The specified token store does not exist"));

            return err;

        } catch (IllegalAccessException e) {
            Log.e(TAG, e.getMessage(), e);
            return 768;
        } catch (SQLiteConstraintException e) {
            Log.e(TAG, e.getMessage(), e);
            return 768;
        }
    }

    /**
     * The value is persisted immediately through save().
     */
    public void setAppData(String key, Serializable data) {
        appData.put(key, data);
        save();
    }

    public void setIsBEEnabled(boolean beEnabled) {
        isBEEnabled = beEnabled;
    }

    public void setIsRawOtpEnabled(boolean isRawOtpEnabled) {
        this.isRawOtpEnabled = isRawOtpEnabled;
    }

    /**
     * For "google" tokens only the local label changes and success is reported. Other tokens send
     * updateToken, with the shared flag when required; a token that must be shared also sends a
     * verified OTP, whose generation clears its cached authentication, and a null OTP is answered
     * with -103. An unauthenticated shared token makes generateVerifiedOtp throw
     * T4OtpGenerationException, which is not caught here.
     */
    public void setLabel(final String label, final ResponseCallback completionBlock) {
        try {
            if (this.getProviderType() == T4TokenProviderType.T4_PROVIDER_GOOGLE) {
                this.label = label;

                save();
                completionBlock.onResponseReceived(new ServiceResponse(Integer.valueOf(0)));
                return;
            }

            JSONObject requestParams = T4Command.buildSessionParams(true);
            requestParams.put("label", label);

            JSONObject req = this.addTokenIdToParams(true, requestParams);
            if (req == null) {
                completionBlock.onResponseReceived(
                        new ServiceResponse(Integer.valueOf(-103), "error while creating the request"));
                return;
            }

            // If token is shared don't perform request if token is not verified
            if (requiredShareOnBackend) {
                T4Otp token_otp = generateVerifiedOtp(true);
                if (token_otp == null) {
                    completionBlock.onResponseReceived(new ServiceResponse(Integer.valueOf(-103),
                            "First operation with a shared token require authentication"));
                    return;
                }
                req.put("otp", token_otp.getRawValue());
            }

            T4Command.sendAsync(T4Command.endpointUrl, "updateToken", req, null,
                    new TaskRunner(this, label, completionBlock, 12));
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
            completionBlock.onResponseReceived(
                    new ServiceResponse(Integer.valueOf(-103), "error while creating the request"));
        }
    }

    /**
     * For a time-based OTP the next one is allowed one step after its generation time, e.g.
     * 1,000,020,000 + 30 × 1000 = 1,000,050,000 ms; event-based OTPs leave the value unchanged.
     * The token is saved either way.
     */
    public void setNextOtpAvailableTime(T4Otp otp) {
        if (otp.getOtpType() == T4OtpType.OTP_TIME_BASED) {
            nextOtpAvailableTime = otp.getTimeBasedGenerationTime() + otpTimeStep * 1000;
        }

        save();
    }

    public void setRequiredShareOnBackend(boolean requiredShareOnBackend) {
        this.requiredShareOnBackend = requiredShareOnBackend;
    }

    public void setTimestampSyncToken(long thenew) {
        this.timestampSyncToken = thenew;
    }

    public void setTokenCIA(String tokenCIA) {
        this.tokenCIA = tokenCIA;
    }

    public void setTokenSalt(String tokenSalt) {
        this.tokenSalt = tokenSalt;
    }

    /**
     * Writes the fields under the keys fromJson reads; null numbers become 0, overwrite becomes 1.
     * cipheredSeed and appData are left out when absent, and tokenSalt is written only for a
     * T4ContentResolver store. status, tokenBearer, otpType, protection and otpAlg must be
     * non-null.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("tokenID", tokenId.toJson());

        json.put("username", username);
        json.put("deviceTime", creationTime != null ? creationTime : 0);
        json.put("status", status.toInt());

        json.put("tokenBearer", tokenBearer.toInt());
        json.put("deviceId", deviceId != null ? deviceId : 0);
        json.put("domain", domain);

        json.put("label", label);
        json.put("service", serviceName);
        json.put("ctxNode", ctxNode);
        json.put("tokenCIA", tokenCIA);

        if (cipheredSeed != null) {
            json.put("cipheredSeed", Base64.encodeToString(cipheredSeed, Base64.NO_WRAP));
        }

        json.put("movingFactor", movingFactor != null ? movingFactor : 0L);
        json.put("wrongPinCount", wrongPinCount != null ? wrongPinCount : 0);
        json.put("seedLength", seedLength != null ? seedLength : 0);

        json.put("otpLength", otpLength != null ? otpLength : 0);
        json.put("timeStep", otpTimeStep != null ? otpTimeStep : 0);
        json.put("maxTryPinCount", maxTryPinCount != null ? maxTryPinCount : 0);
        json.put("otpType", otpType.toInt());
        json.put("overwrite", overwrite != null ? overwrite : 1);
        json.put("isBEEnabled", isBEEnabled);
        json.put("isRawOtpEnabled", isRawOtpEnabled);
        json.put("hasWrongPinEvidence", hasWrongPinEvidence);
        json.put("hasFixedMovingFactor", hasFixedMovingFactor);
        json.put("implicitTokenUpgraded", implicitTokenUpgraded);
        json.put("requiredShareOnBackend", requiredShareOnBackend);

        json.put("TOKEN_PROTECTION", protection.toInt());
        json.put("macAlg", otpAlg.toInt());
        json.put("pinGroup", pinGroup != null ? pinGroup : 0);
        json.put("nextOtpAvailableTime", nextOtpAvailableTime != null ? nextOtpAvailableTime : Long.valueOf(0));

        json.put("googleUploadReq", isUploadRequired);
        json.put("googleMovingFactorUpdateReq", isMovingFactorUpdateRequired);

        if (T4ID.getTokenStore() instanceof T4ContentResolver)
            json.put("tokenSalt", tokenSalt);

        if (appData != null) {
            byte[] outputData = SerializationUtils.serialize(appData);

            if (outputData != null) {
                json.put("appData", Base64.encodeToString(outputData, Base64.NO_WRAP));
            }
        }

        return json;
    }

    /**
     * Runs the list status request for this token alone; ResponseDispatcher receives this token
     * and the caller's callback.
     */
    public void updateStatus(final ResultCallback completionBlock) {
        final List<T4Token> tokenList = new ArrayList<T4Token>();
        tokenList.add(this);

        updateTokensStatus(tokenList, new ResponseDispatcher(this, completionBlock, 10));
    }

    /**
     * Decrypts the seed with the key built as in getServerHalfKey, here always with tokenCIA, from
     * serverHalfKey, then encrypts it again with the same hash whose last 16 bytes come from
     * userHalfKey. Both halves need at least 16 bytes. Any failure returns -102 with the token
     * unchanged; the caller saves.
     */
    public int upgradeTokenToUserHalfkey(byte[] userHalfKey, byte[] serverHalfKey) {
        byte[] plainSeed = null;
        byte[] decipherKey = null;
        byte[] cipherKey = null;

        String data = ConfigStore.getOrCreateCid() + tokenCIA + tokenId.getOtpId() + tokenId.getOtpProvider();
        decipherKey = T4Crypto.sha256(data.getBytes());
        System.arraycopy(serverHalfKey, 0, decipherKey, 16, 16);

        try {
            plainSeed = T4Crypto.decipher(cipheredSeed, decipherKey, false);
        } catch (T4WrongPinException | T4DecipherException e) {
            return -102;
        }

        if (plainSeed == null) {
            Log.e(TAG, "upgradeAllTokensToUserHalfkey: impossible to decipher seed");
            return -102;
        }

        cipherKey = T4Crypto.sha256(data.getBytes());
        System.arraycopy(userHalfKey, 0, cipherKey, 16, 16);

        byte[] cipheredSeed = T4Crypto.cipher(plainSeed, cipherKey, false);

        if (cipheredSeed == null) {
            Log.e(TAG, "upgradeAllTokensToUserHalfkey: impossible to encrypt seed with userHalfKey");
            return -102;
        }

        this.cipheredSeed = cipheredSeed;
        this.implicitTokenUpgraded = true;

        return 0;
    }

    /**
     * Sends the decrypted seed of an active "google" token with label, service, length, algorithm
     * and type to uploadTokenOATH; time-based tokens add the step and event-based ones the
     * counter, which changedProperties then lists beside the seed. A non-active token or another
     * provider gets -10, a seed that cannot be decrypted -102. TokenSaveCallback receives the seed
     * and PIN.
     */
    public void uploadVerifiedGoogleToken(boolean removeAuthInfo, final ResponseCallback completionBlock) {
        // Check token status
        if (this.status != T4TokenStatus.TOKEN_ACTIVE) {
            completionBlock.onResponseReceived(
                    new ServiceResponse(Integer.valueOf(-10), "Token is not active"));
            return;
        }

        // Check if token is OATH
        if (!this.tokenId.getOtpProvider().equals("google")) {
            completionBlock
                    .onResponseReceived(new ServiceResponse(Integer.valueOf(-10),
                            "Token is not OATH (Google Authenticator)"));
            return;
        }

        boolean authenticated = false;

        String pin = null;
        byte[] seed = null;

        if (protection == T4ProtectionType.T4_PROTECTION_NONE)
            authenticated = true;
        else {
            authenticated = isAuthenticated();

            if (protection.isPinProtection()) {
                pin = getCachedPin();

                if (authenticated && !hasWrongPinEvidence)
                    authenticated = isPinVerified();
            }
        }
        if (!authenticated && !tokenId.getOtpProvider().equals("google")) {
            completionBlock.onResponseReceived(new ServiceResponse(
                    Integer.valueOf(-34), "Token not authenticated"));
            return;
        }

        try {
            seed = getDecryptedSeed(pin);
        } catch (T4WrongPinException | T4DecipherException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        if (seed == null) {
            completionBlock.onResponseReceived(new ServiceResponse(
                    Integer.valueOf(-102), "Internal error extracting token seed"));
            return;
        }

        if (removeAuthInfo)
            removeDynamicAuthInfos();

        final byte[] seed2send = seed;
        // The type string uses the otpauth names: totp for time-based tokens and hotp for every
        // other type.
        final String type = this.getOtpType() == T4OtpType.OTP_TIME_BASED ? "totp" : "hotp";

        JSONObject obj;

        String[] changedProperties;
        try {
            obj = T4Command.buildSessionParams(true);
            obj.put("label", this.label);
            obj.put("service", this.serviceName);
            obj.put("seed", Base64.encodeToString(seed, Base64.NO_WRAP));

            if (this.otpType == T4OtpType.OTP_TIME_BASED)
                obj.put("timeStep", this.otpTimeStep);

            obj.put("otpLength", this.otpLength);
            obj.put("macAlg", this.otpAlg.toString());
            obj.put("otpType", type);

            if (this.otpType == T4OtpType.OTP_EVENT_BASED)
                obj.put("movingFactor", this.movingFactor);

            if (this.otpType == T4OtpType.OTP_EVENT_BASED)
                changedProperties = new String[]{"seed", "movingFactor"};
            else
                changedProperties = new String[]{"seed"};

        } catch (JSONException e) {
            completionBlock.onResponseReceived(
                    new ServiceResponse(Integer.valueOf(-102), e.getLocalizedMessage()));
            return;
        }

        T4Command.sendAsync(T4Command.endpointUrl, "uploadTokenOATH", obj, changedProperties,
                new TokenSaveCallback(this, completionBlock, seed2send, pin));
    }

}
