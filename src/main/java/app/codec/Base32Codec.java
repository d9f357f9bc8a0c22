package app.codec;

import java.io.ByteArrayOutputStream;

/**
 * Base32 (RFC 4648 alphabet A-Z, 2-7), as otpauth secrets are written; "=" padding is optional.
 */
public final class Base32Codec {
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    /**
     * Throws IllegalArgumentException for a character outside the alphabet.
     */
    public final byte[] decode(byte[] text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int buffer = 0;
        int bits = 0;
        for (byte b : text) {
            if (b == '=') {
                break;
            }
            int value = ALPHABET.indexOf(b);
            if (value < 0) {
                throw new IllegalArgumentException("Illegal Base32 character: " + (char) b);
            }
            buffer = (buffer << 5) | value;
            bits += 5;
            if (bits >= 8) {
                bits -= 8;
                out.write((buffer >> bits) & 0xFF);
            }
        }
        return out.toByteArray();
    }
}
