package io.realm;

/** Stand-in for Realm's transaction callback: the work done inside one write transaction. */
public interface v_2 {
    void i(Realm realm);
}
