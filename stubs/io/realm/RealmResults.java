package io.realm;

import io.realm.internal.OsResults;

/** Stand-in for Realm's query results (see p0_2). */
public final class RealmResults<E> extends p0_2<E> {

    RealmResults(OsResults results) {
        super(results);
    }

    public void deleteAllFromRealm() {
        q();
    }
}
