package io.realm;

/** Stand-in for Realm's transaction error callback, called on the caller's thread. */
public interface t_2 {
    void onError(Throwable error);
}
