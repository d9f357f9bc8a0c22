/*
 * Encodes a byte array as Base64 text, with the caller choosing the 64-entry alphabet; the
 * standard and URL-safe alphabets are built once, in the static initializer, from okio byte-string
 * data. Each full 3-byte group becomes 4 characters. A trailing 1 or 2 bytes are written as one
 * more padded 4-character group.
 */
package app.encoding;

import java.nio.charset.Charset;

public abstract class Base64Encoder {

    public static final byte[] STANDARD_ALPHABET;
    public static final byte[] URL_SAFE_ALPHABET;

    static {
        STANDARD_ALPHABET = ByteStringFactory.fromString("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").getData$okio();
        URL_SAFE_ALPHABET = ByteStringFactory.fromString("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_").getData$okio();
    }

    public static String encodeBase64(byte byteArray[], byte[] alphabet) {
        // Output size rounds the input up to whole 3-byte groups, for example 5 bytes gives ((5 +
        // 2) / 3) * 4 = 8 characters.
        byte[] out = new byte[(((byteArray.length + 2) / 3) * 4)];
        int index = 0;
        // end is the length of the whole 3-byte groups: for 5 bytes, end is 3 and 2 bytes are left
        // for the padded tail.
        int end = byteArray.length - (byteArray.length % 3);
        int op = 0;
        while (index < end) {
            byte b0 = byteArray[index++];
            byte b1 = byteArray[index++];
            byte b2 = byteArray[index++];
            // Masking with 255 keeps sign extension out of the shifts, so each index stays in
            // 0..63.
            out[op++] = alphabet[(b0 & 255) >> 2];
            out[op++] = alphabet[((b0 & 3) << 4) | ((b1 & 255) >> 4)];
            out[op++] = alphabet[((b1 & 15) << 2) | ((b2 & 255) >> 6)];
            out[op++] = alphabet[b2 & 63];
        }
        // The last incomplete group is padded with '='
        int remaining = byteArray.length - end;
        // One leftover byte fills two characters and two pads; two leftover bytes fill three
        // characters and one pad.
        if (remaining == 1) {
            byte b0 = byteArray[index];
            out[op] = alphabet[(b0 & 255) >> 2];
            out[op + 1] = alphabet[(b0 & 3) << 4];
            out[op + 2] = 61;
            out[op + 3] = 61;
        } else if (remaining == 2) {
            byte b0 = byteArray[index];
            byte b1 = byteArray[index + 1];
            out[op] = alphabet[(b0 & 255) >> 2];
            out[op + 1] = alphabet[((b0 & 3) << 4) | ((b1 & 255) >> 4)];
            out[op + 2] = alphabet[(b1 & 15) << 2];
            out[op + 3] = 61;
        }
        Charset charset = kotlin.text.a_2.a;
        return new String(out, charset);
    }
}
