package io.realm;

import io.realm.internal.objectstore.OsKeyPathMapping;

/** Stand-in for Realm's schema of an instance (Realm.j): e is its key path mapping. */
public final class RealmSchema {
    public final OsKeyPathMapping e = new OsKeyPathMapping();
}
