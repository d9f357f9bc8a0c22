package io.realm.internal;

import java.util.List;

/** Stand-in for Realm's native results: the objects a query found, in order. */
public final class OsResults {
    private final List<Object> rows;

    public OsResults(List<Object> rows) {
        this.rows = rows;
    }

    /** The first object, or null when there is none. */
    public Object a() {
        return rows.isEmpty() ? null : rows.get(0);
    }

    public Object get(int index) {
        return rows.get(index);
    }

    public int size() {
        return rows.size();
    }
}
