/*
 * Setters write the object's field directly; getObjectKey throws IllegalStateException once the
 * object is removed.
 */
package io.realm.internal;

/** Stand-in for Realm's row: one stored object seen through the columns of its table. */
public final class Row {
    private final Table table;
    private final Object object;

    public Row(Table table, Object object) {
        this.table = table;
        this.object = object;
    }

    public Table getTable() {
        return table;
    }

    public long getObjectKey() {
        return table.keyOf(object);
    }

    public void setNull(long column) {
        table.set(object, column, null);
    }

    public void setString(long column, String value) {
        table.set(object, column, value);
    }

    public void setBoolean(long column, boolean value) {
        table.set(object, column, value);
    }

    public void setLong(long column, long value) {
        table.set(object, column, value);
    }

    public long getLong(long column) {
        return ((Number) table.get(object, column)).longValue();
    }
}
