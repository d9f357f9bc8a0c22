package io.realm;

/** Stand-in for Realm's transaction success callback, called on the caller's thread. */
public interface u_2 {
    void b();
}
