package com.syvoto.time4eid.sdk.v2.utils;

import com.syvoto.time4eid.sdk.v2.enums.T4MacAlgorithm;
import com.syvoto.time4eid.sdk.v2.models.T4Otp;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.network.HexJsonUtils;

/**
 * The app's OTP generator: HOTP (RFC 4226) over an 8-byte counter, which TOTP (RFC 6238) feeds
 * with the time step count, and OCRA (RFC 6287) for challenge-response. The T4Otp carries the
 * same digits as value and raw value; the caller may append its checksum to the value.
 */
public final class T4OtpGenerationUtils {

    /** OCRA with the suite from b: HMAC over suite, 0x00, counter (8 bytes) and question (128 bytes). */
    public static T4Otp ocra(String suite, byte[] key, String counterHex, String questionHex) throws InvalidKeyException, NoSuchAlgorithmException {
        String[] function = suite.split(":")[1].split("-");
        byte[] suiteBytes = suite.getBytes(StandardCharsets.US_ASCII);
        StringBuilder question = new StringBuilder(questionHex == null ? "" : questionHex);
        while (question.length() < 256)
            question.append('0');
        byte[] counter = HexJsonUtils.fromHexString(counterHex);
        byte[] q = HexJsonUtils.fromHexString(question.substring(0, 256));
        ByteBuffer message = ByteBuffer.allocate(suiteBytes.length + 1 + 8 + 128);
        message.put(suiteBytes).put((byte) 0).put(counter, counter.length - 8, 8).put(q);
        String otp = truncate(hmac("Hmac" + function[1], key, message.array()), Integer.parseInt(function[2]));
        return new T4Otp(otp, otp, null, 0, null);
    }

    /** The OCRA suite of a counter-based challenge: "OCRA-1:HOTP-SHA256-6:C-QA44". */
    public static String ocraSuite(String challenge, int digits, String algorithm) {
        int length = Math.max(4, Math.min(64, challenge.length()));
        return "OCRA-1:HOTP-" + algorithm + "-" + digits + ":C-QA" + (length < 10 ? "0" : "") + length;
    }

    /** HOTP value of the seed at the moving factor. */
    public static T4Otp hotp(byte[] seed, long movingFactor, T4MacAlgorithm algorithm, int length) {
        try {
            byte[] counter = ByteBuffer.allocate(8).putLong(movingFactor).array();
            String otp = truncate(hmac("Hmac" + algorithm, seed, counter), length);
            return new T4Otp(otp, otp, null, 0, null);
        } catch (InvalidKeyException | NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static byte[] hmac(String algorithm, byte[] key, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException {
        Mac mac = Mac.getInstance(algorithm);
        mac.init(new SecretKeySpec(key, algorithm));
        return mac.doFinal(data);
    }

    /** RFC 4226 dynamic truncation to the given number of decimal digits. */
    private static String truncate(byte[] hash, int digits) {
        int offset = hash[hash.length - 1] & 0xf;
        int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
        StringBuilder otp = new StringBuilder(Long.toString(binary % (long) Math.pow(10, digits)));
        while (otp.length() < digits)
            otp.insert(0, '0');
        return otp.toString();
    }
}
