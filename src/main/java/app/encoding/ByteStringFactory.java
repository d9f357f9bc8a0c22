package app.encoding;

import java.nio.charset.StandardCharsets;

/**
 * An immutable string of bytes, made from the UTF-8 form of a text.
 */
public final class ByteStringFactory {
    private final byte[] data;

    private ByteStringFactory(byte[] data) {
        this.data = data;
    }

    public static ByteStringFactory fromString(String text) {
        return new ByteStringFactory(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The bytes themselves, not a copy.
     */
    public final byte[] getData$okio() {
        return data;
    }
}
