/*
 * Handles the server reply to a seed request. It first releases the request's encryption key and
 * then extracts and decrypts the seed. It then stores the seed under the chosen PIN and
 * protection, marks the token as needing activation, saves it, and only then passes the original
 * response to callback. Server errors are forwarded unchanged. Every failing step stops at once
 * and hands callback a new ServiceResponse with code -102 or -103, so callback is called exactly
 * once on every path.
 */
package app.seed;

import android.util.Base64;
import android.util.Log;

import app.crypto.RSAGenerator;
import app.network.T4Command;

import callbacks.ResponseCallback;

import com.syvoto.time4eid.sdk.v2.utils.T4Crypto;
import com.syvoto.time4eid.sdk.v2.enums.T4ProtectionType;
import com.syvoto.time4eid.sdk.v2.enums.T4TokenStatus;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.T4Token;

import java.security.KeyPair;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply to getSecureSeed ("secureSeed": the seed under the request's AES key, as getMultiSeed
 * sends each one) or getSeed ("seed": the seed under the request's RSA public key, PKCS#1). The
 * seed is stored under the token's new protection and the token then needs activation.
 */
public final class SeedResponseHandler implements ResponseCallback {
    /**
     * Log tag shared with the token model, so seed failures appear under that class name in the
     * log.
     */
    private static final String TAG = "com.syvoto.time4eid.sdk.v2.models.T4Token";

    public final T4Token token;
    public final boolean encryptWithSymKey;
    public final ResponseCallback callback;
    public final RSAGenerator rsaGenerator;
    /**
     * Used only when encryptWithSymKey is true; rsaGenerator serves the other case.
     */
    public final byte[] aesKey;
    public final String pin;
    public final T4ProtectionType protection;
    public final boolean hasWrongPinEvidence;

    public SeedResponseHandler(T4Token token, boolean encryptWithSymKey, ResponseCallback callback, RSAGenerator rsaGenerator,
                               byte[] aesKey, String pin, T4ProtectionType protection, boolean hasWrongPinEvidence) {
        this.token = token;
        this.encryptWithSymKey = encryptWithSymKey;
        this.callback = callback;
        this.rsaGenerator = rsaGenerator;
        this.aesKey = aesKey;
        this.pin = pin;
        this.protection = protection;
        this.hasWrongPinEvidence = hasWrongPinEvidence;
    }

    @Override
    public final void onResponseReceived(ServiceResponse response) {
        // Runs before the error check, so the key is released on error replies too, not only after
        // a successful decryption.
        if (encryptWithSymKey) {
            T4Command.releaseEncryptionKey();
        }
        if (response.isError()) {
            callback.onResponseReceived(response);
            return;
        }
        byte[] seed;
        try {
            JSONObject body = new JSONObject(response.body);
            // optString with an empty default makes a missing field and an empty field both reach
            // the blank check below as -103.
            String ciphered = body.optString(encryptWithSymKey ? "secureSeed" : "seed", "");
            if (ciphered.isEmpty()) {
                callback.onResponseReceived(new ServiceResponse(-103, "getSeed: cipheredSeed is blank!"));
                return;
            }
            byte[] decoded = Base64.decode(ciphered, Base64.NO_WRAP);
            T4Token.setHasFixedMovingFactorOf(token, true);
            seed = encryptWithSymKey ? T4Crypto.decipher(decoded, aesKey, true) : decryptWithPrivateKey(decoded);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
            callback.onResponseReceived(new ServiceResponse(-102, "getSeed JSON request error"));
            return;
        } catch (Exception e) {
            Log.e(TAG, "getSeed: seed decryption failed", e);
            seed = null;
        }
        // Also reached when decryption returns null without throwing.
        if (seed == null) {
            callback.onResponseReceived(new ServiceResponse(-103, "getSeed: token decryption failed"));
            return;
        }
        if (!token.encryptAndStoreSeed(seed, pin, protection, hasWrongPinEvidence)) {
            callback.onResponseReceived(new ServiceResponse(-102, "getSeed: seed not saved"));
            return;
        }
        // The status is set before save, so the stored record already says activation is required.
        T4Token.setStatusOf(token, T4TokenStatus.TOKEN_ACTIVATION_REQUIRED);
        if (token.save() != 0) {
            callback.onResponseReceived(new ServiceResponse(-102, "Error saving seed on DB!"));
            return;
        }
        T4Token.overwriteMatchingTokens(token);
        // Only biometric tokens get dynamic auth info stamped with the current time; other
        // protections skip this step.
        if (T4Token.getProtectionOf(token) == T4ProtectionType.T4_PROTECTION_BIOMETRIC) {
            T4Token.putDynamicAuthInfos(token, null, System.currentTimeMillis(), false);
        }
        callback.onResponseReceived(response);
    }

    /**
     * RSA with PKCS#1 v1.5 padding using the private half of rsaGenerator's key pair; keyPair is
     * cast, so it must hold a KeyPair or this throws and the caller reports -103.
     */
    private byte[] decryptWithPrivateKey(byte[] ciphered) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, ((KeyPair) rsaGenerator.keyPair).getPrivate());
        return cipher.doFinal(ciphered);
    }
}
