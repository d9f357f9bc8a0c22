// Stand-in for protobuf-lite's message builder: holds the message it builds (b), which setters
// write into after l().
package com.google.protobuf;

public class z_2 {
    public Object b;

    public z_2(Object message) {
        this.b = message;
    }

    /**
     * Readies the message for a write. The builder never hands its message out, so the message is
     * always its own and no copy is needed.
     */
    public final void l() {
    }
}
