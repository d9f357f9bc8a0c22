package io.realm;

/** Stand-in for Realm's integer query value, wrapped by x_2. */
public final class f_2 {
    public final Integer a;

    public f_2(Integer value) {
        this.a = value;
    }
}
