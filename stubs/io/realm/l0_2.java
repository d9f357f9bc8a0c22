package io.realm;

/** Stand-in for Realm's stored-object type: c() deletes the object from its Realm. */
public interface l0_2 {
    void c();
}
