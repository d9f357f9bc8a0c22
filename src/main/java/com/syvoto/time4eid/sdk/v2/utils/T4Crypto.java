package com.syvoto.time4eid.sdk.v2.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Base64;
import android.util.Log;

import com.syvoto.time4eid.sdk.v2.exceptions.T4DecipherException;
import com.syvoto.time4eid.sdk.v2.exceptions.T4WrongPinException;
import com.syvoto.time4eid.sdk.v2.models.T4ContentResolver;
import com.syvoto.time4eid.sdk.v2.models.T4RealmTokenStore;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import app.remote.callbacks.T4ID;

/**
 * The app's cipher, hash, key-wrap and certificate helpers, and its two alert dialog builders.
 * Seeds, half keys and end-to-end payloads use AES/CBC with the 16 zero bytes that T4ID.init
 * stores as "initVector"; "wrong PIN evidence" means PKCS#5 padding (a wrong key shows as a bad
 * padding), without it the data is a whole number of blocks and is ciphered without padding.
 * Keys are wrapped with RSA PKCS#1 v1.5 under the public key of an X.509 certificate.
 */
public final class T4Crypto {

    private static final String TAG = "com.syvoto.time4eid.sdk.v2.utils.T4Crypto";
    private static final byte[] IV = new byte[16];

    /** SHA-256 of the data: a user id or "otpId:otpProvider" as the server digests it, or cid, cia and seed key material. */
    public static byte[] sha256(byte[] data) {
        return digest("SHA-256", data);
    }

    /** Deciphers data with the AES key; see the class comment for the evidence flag. */
    public static byte[] decipher(byte[] data, byte[] key, boolean wrongPinEvidence) throws T4WrongPinException, T4DecipherException {
        if (data == null || key == null)
            return null;
        try {
            return aes(Cipher.DECRYPT_MODE, data, key, wrongPinEvidence);
        } catch (BadPaddingException e) {
            throw new T4WrongPinException("wrong PIN: " + e.getMessage());
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new T4DecipherException("decipher error: " + e.getMessage());
        }
    }

    /** Ciphers data with the AES key; null on failure. */
    public static byte[] cipher(byte[] data, byte[] key, boolean wrongPinEvidence) {
        if (data == null || key == null)
            return null;
        try {
            return aes(Cipher.ENCRYPT_MODE, data, key, wrongPinEvidence);
        } catch (GeneralSecurityException | RuntimeException e) {
            Log.e(TAG, "cipher error", e);
            return null;
        }
    }

    /** An alert with a title, a message and two labelled buttons. */
    public static AlertDialog alertDialog(Context context, String title, String message, DialogInterface.OnClickListener positive, String positiveLabel,
                                DialogInterface.OnClickListener negative, String negativeLabel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positiveLabel, positive);
        if (negative != null)
            builder.setNegativeButton(negativeLabel, negative);
        return builder.create();
    }

    /** An OK alert, with a Cancel button only when a negative listener is given. */
    public static AlertDialog okCancelDialog(Context context, String title, String message, DialogInterface.OnClickListener positive,
                                DialogInterface.OnClickListener negative) {
        return alertDialog(context, title, message, positive, context.getString(android.R.string.ok), negative, context.getString(android.R.string.cancel));
    }

    /** Wraps the AES key with the public key of the DER certificate (RSA PKCS#1 v1.5). */
    public static byte[] wrapKey(byte[] certificate, byte[] key) {
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, readCertificate(new ByteArrayInputStream(certificate), false).getPublicKey());
            return rsa.doFinal(key);
        } catch (GeneralSecurityException | RuntimeException e) {
            Log.e(TAG, "key wrap error", e);
            return null;
        }
    }

    /**
     * Secure PIN: the PIN and the OTP go ciphered with the one-time key (PKCS#5, as Base64) and
     * the key wrapped for the certificate as "securePinKey". Null when they can't be ciphered.
     */
    public static JSONObject securePinParams(JSONObject params, String pin, String otp, byte[] key, byte[] wrappedKey) {
        try {
            if (wrappedKey == null)
                return null;
            for (String[] field : new String[][]{{"pin", pin}, {"otp", otp}}) {
                if (field[1] == null)
                    continue;
                byte[] ciphered = cipher(field[1].getBytes(StandardCharsets.UTF_8), key, true);
                if (ciphered == null)
                    return null;
                params.put(field[0], Base64.encodeToString(ciphered, Base64.NO_WRAP));
            }
            params.put("securePinKey", Base64.encodeToString(wrappedKey, Base64.NO_WRAP));
            return params;
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    /** Base64 certificate to its DER bytes; production also checks its validity dates. Null if bad. */
    public static byte[] decodeCertificate(String encoded, boolean production) {
        try {
            return readCertificate(new ByteArrayInputStream(Base64.decode(encoded, Base64.DEFAULT)), production).getEncoded();
        } catch (CertificateException | RuntimeException e) {
            Log.e(TAG, "certificate error", e);
            return null;
        }
    }

    /** A fresh random AES-256 key; kind 0 for the end-to-end session, 1 for a secure PIN. */
    public static byte[] newAesKey(int kind) {
        byte[] key = new byte[32];
        new SecureRandom().nextBytes(key);
        return key;
    }

    /**
     * The AES-256 key of a PIN: PBKDF2 with HMAC-SHA1, 10000 rounds. Without a token salt the
     * token store's "TokensSalt" is used.
     */
    public static byte[] pinKey(String pin, String salt) {
        try {
            if (salt == null) {
                Object store = T4ID.getTokenStore();
                salt = store instanceof T4RealmTokenStore ? ((T4RealmTokenStore) store).getConfigValue("TokensSalt")
                        : ((T4ContentResolver) store).getConfigValue("TokensSalt");
            }
            if (pin == null || salt == null)
                return null;
            PBEKeySpec spec = new PBEKeySpec(pin.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), 10000, 256);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        } catch (GeneralSecurityException | RuntimeException e) {
            Log.e(TAG, "PBKDF2 error", e);
            return null;
        }
    }

    /** Reads an X.509 certificate; checkValidity also checks its dates. */
    public static X509Certificate readCertificate(InputStream in, boolean checkValidity) throws CertificateException {
        X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        if (checkValidity)
            certificate.checkValidity();
        return certificate;
    }

    private static byte[] aes(int mode, byte[] data, byte[] key, boolean padded) throws GeneralSecurityException {
        Cipher aes = Cipher.getInstance(padded ? "AES/CBC/PKCS5Padding" : "AES/CBC/NoPadding");
        aes.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(IV));
        return aes.doFinal(data);
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
