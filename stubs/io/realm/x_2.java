package io.realm;

/** Stand-in for Realm's query operand: holds the value of an n_2 (null) or an f_2 (integer). */
public final class x_2 {
    public final Object a;

    public x_2(Object value) {
        this.a = value instanceof f_2 ? ((f_2) value).a : null;
    }
}
