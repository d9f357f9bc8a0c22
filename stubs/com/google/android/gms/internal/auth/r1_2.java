// Stand-in for a library UTF-8 helper: the state of a multi-byte sequence cut off by the end of
// the input.
package com.google.android.gms.internal.auth;

public final class r1_2 {
    private r1_2() {
    }

    /**
     * index is just past the lead byte bytes[index - 1] and fewer bytes than the sequence needs
     * follow before limit. Returns -1 when what is there is already malformed; otherwise a non-zero
     * state that packs the bytes read so far, since the sequence is incomplete. 0 is never
     * returned: an input that ends inside a sequence is never complete.
     */
    public static int a(int index, int limit, byte[] bytes) {
        int lead = bytes[index - 1];
        if (lead > -12) {
            // 0xF4 is the highest lead byte that can start a code point.
            return -1;
        }
        int state = lead & 0xff;
        for (int i = index, shift = 8; i < limit; i++, shift += 8) {
            int b = bytes[i];
            if (b > -65) {
                // Not a continuation byte (0x80 to 0xBF).
                return -1;
            }
            state |= (b & 0xff) << shift;
        }
        return state;
    }
}
