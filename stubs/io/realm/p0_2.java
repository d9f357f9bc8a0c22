package io.realm;

import io.realm.internal.OsResults;
import io.realm.internal.Table;

import java.util.AbstractList;

/** Stand-in for Realm's ordered collection of query results: the objects found (c), in order. */
public class p0_2<E> extends AbstractList<E> {
    public final OsResults c;

    p0_2(OsResults results) {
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

    /** size */
    public int z() {
        return size();
    }

    /** get */
    public E r(int index) {
        return get(index);
    }

    /** deleteAllFromRealm: deletes those of these objects that are still stored. */
    public void q() {
        for (E object : this) {
            Table table = Table.forObject(object);
            if (table != null) {
                table.remove(object);
            }
        }
    }
}
