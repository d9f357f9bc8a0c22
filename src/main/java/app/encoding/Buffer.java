package app.encoding;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A byte queue: bytes are written at the end and read from the front; size counts the unread
 * ones.
 */
public final class Buffer {
    private byte[] data = new byte[32];
    private int start;
    public long size;

    public final Buffer writeByte(int b) {
        int end = start + (int) size;
        if (end == data.length) {
            byte[] grown = new byte[Math.max(32, (int) size * 2 + 1)];
            System.arraycopy(data, start, grown, 0, (int) size);
            data = grown;
            start = 0;
            end = (int) size;
        }
        data[end] = (byte) b;
        size++;
        return this;
    }

    /**
     * The characters of text from beginIndex up to endIndex, as UTF-8.
     */
    public final Buffer writeUtf8(int beginIndex, int endIndex, String text) {
        for (byte b : text.substring(beginIndex, endIndex).getBytes(StandardCharsets.UTF_8)) {
            writeByte(b);
        }
        return this;
    }

    public final Buffer writeUtf8CodePoint(int codePoint) {
        for (byte b : new String(Character.toChars(codePoint)).getBytes(StandardCharsets.UTF_8)) {
            writeByte(b);
        }
        return this;
    }

    /**
     * Throws when nothing is left to read.
     */
    public final byte readByte() {
        if (size == 0) {
            throw new IllegalStateException("size == 0");
        }
        byte b = data[start++];
        size--;
        return b;
    }

    /**
     * Reads everything left as UTF-8 text.
     */
    public final String readUtf8() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (size > 0) {
            out.write(readByte());
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
