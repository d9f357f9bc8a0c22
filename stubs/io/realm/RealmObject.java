package io.realm;

import io.realm.internal.Table;

/** Stand-in for Realm's base of model classes: an object is stored once a Realm creates it. */
public abstract class RealmObject implements l0_2 {

    /** deleteFromRealm */
    @Override
    public void c() {
        Table table = Table.forObject(this);
        if (table == null || !table.remove(this)) {
            throw new IllegalStateException("The object is not stored, or was already deleted");
        }
    }

    /** The primary key field of a proxy's class, or null. */
    String primaryKeyField() {
        return null;
    }

    /** Tells a proxy the Realm it was created or found through, and its table. */
    void attach(Realm realm, Table table) {
    }
}
