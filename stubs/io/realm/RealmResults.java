package io.realm;

import io.realm.internal.OsResults;
import io.realm.internal.Table;

import java.util.AbstractList;

/** Stand-in for Realm's ordered collection of query results: the objects found (c), in order. */
public final class RealmResults<E> extends AbstractList<E> {
    public final OsResults c;

    RealmResults(OsResults results) {
        this.c = results;
    }

    @SuppressWarnings("unchecked")
    @Override
    public E get(int index) {
        return (E) c.get(index);
    }

    @Override
    public int size() {
        return c.size();
    }

    /** Deletes those of these objects that are still stored. */
    public void deleteAllFromRealm() {
        for (E object : this) {
            Table table = Table.forObject(object);
            if (table != null) {
                table.remove(object);
            }
        }
    }
}
