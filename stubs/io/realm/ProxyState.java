package io.realm;

import io.realm.internal.Row;

/**
 * Stand-in for Realm's state of a proxy object: b is its row, c the Realm it was created or last
 * found through. a would be true only while a detached object is copied in, with d telling whether
 * its fields are written then; objects made by a Realm keep a false.
 */
public final class ProxyState {
    public boolean a;
    public Row b;
    public Realm c;
    public boolean d;
}
