package io.realm.internal;

import io.realm.RealmObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Realm's table: the stored objects of one model class, kept in memory for the life
 * of the process. The objects are instances of the class's generated proxy (io.realm.*RealmProxy)
 * when there is one, else of the model class; the columns are their instance fields that are not
 * transient, numbered from the model class down. A row's key never changes.
 */
public final class Table {
    private static final Map<Class<?>, Table> TABLES = new HashMap<>();

    public final Class<?> type;
    private final ArrayList<Field> columns = new ArrayList<>();
    private ArrayList<Object> rows = new ArrayList<>();
    private ArrayList<Long> keys = new ArrayList<>();
    private long nextKey;

    private Table(Class<?> type) {
        this.type = type;
        ArrayList<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = type; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    columns.add(field);
                }
            }
        }
    }

    /** The table of a model class, made on first use. */
    public static synchronized Table of(Class<?> model) {
        Table table = TABLES.get(model);
        if (table == null) {
            Class<?> stored = model;
            try {
                stored = Class.forName("io.realm." + model.getName().replace('.', '_') + "RealmProxy", true, model.getClassLoader());
            } catch (ClassNotFoundException e) {
                // no proxy: the model class itself is stored
            }
            table = new Table(stored);
            TABLES.put(model, table);
        }
        return table;
    }

    /** The table that stores the given object, or null. */
    public static synchronized Table forObject(Object object) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            Table table = TABLES.get(c);
            if (table != null) {
                return table;
            }
        }
        return null;
    }

    /** The state of every table, for {@link #restoreAll}. */
    public static synchronized Map<Table, Object[]> snapshotAll() {
        Map<Table, Object[]> state = new HashMap<>();
        for (Table table : TABLES.values()) {
            state.put(table, table.snapshot());
        }
        return state;
    }

    /** Puts every table back as it was; tables made since then are emptied. */
    public static synchronized void restoreAll(Map<Table, Object[]> state) {
        for (Table table : TABLES.values()) {
            Object[] saved = state.get(table);
            table.restore(saved != null ? saved
                    : new Object[]{new ArrayList<>(), new ArrayList<>(), new Object[0][], table.nextKey});
        }
    }

    private synchronized Object[] snapshot() {
        Object[][] values = new Object[rows.size()][];
        for (int i = 0; i < rows.size(); i++) {
            values[i] = new Object[columns.size()];
            for (int column = 0; column < columns.size(); column++) {
                values[i][column] = get(rows.get(i), column);
            }
        }
        return new Object[]{new ArrayList<>(rows), new ArrayList<>(keys), values, nextKey};
    }

    @SuppressWarnings("unchecked")
    private synchronized void restore(Object[] saved) {
        rows = new ArrayList<>((List<Object>) saved[0]);
        keys = new ArrayList<>((List<Long>) saved[1]);
        Object[][] values = (Object[][]) saved[2];
        for (int i = 0; i < rows.size(); i++) {
            for (int column = 0; column < columns.size(); column++) {
                set(rows.get(i), column, values[i][column]);
            }
        }
        nextKey = (Long) saved[3];
    }

    /** The key of the named column. */
    public long columnKey(String name) {
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).getName().equals(name)) {
                return i;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' is not a field of " + type.getSimpleName());
    }

    public Object get(Object row, long column) {
        try {
            return columns.get((int) column).get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets a column; numbers are converted to the field's type. */
    public void set(Object row, long column, Object value) {
        Field field = columns.get((int) column);
        Class<?> fieldType = field.getType();
        if (value instanceof Number) {
            if (fieldType == int.class || fieldType == Integer.class) {
                value = ((Number) value).intValue();
            } else if (fieldType == long.class || fieldType == Long.class) {
                value = ((Number) value).longValue();
            }
        }
        try {
            field.set(row, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new object of the stored class, added as a row. */
    public synchronized Object addRow() {
        Object row;
        try {
            row = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
        rows.add(row);
        keys.add(nextKey++);
        return row;
    }

    /** Removes the object; false when it is not stored here. */
    public synchronized boolean remove(Object row) {
        int index = indexOf(row);
        if (index < 0) {
            return false;
        }
        rows.remove(index);
        keys.remove(index);
        return true;
    }

    /** The stored objects, in the order they were added. */
    public synchronized List<Object> rows() {
        return new ArrayList<>(rows);
    }

    public synchronized long keyOf(Object row) {
        int index = indexOf(row);
        if (index < 0) {
            throw new IllegalStateException("The object is not stored, or was deleted");
        }
        return keys.get(index);
    }

    private synchronized Object find(long key) {
        int index = keys.indexOf(key);
        if (index < 0) {
            throw new IllegalStateException("No object with key " + key);
        }
        return rows.get(index);
    }

    private int indexOf(Object row) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) == row) {
                return i;
            }
        }
        return -1;
    }

    /** Sets the column of the object with the given key to null. */
    public void y(long column, long key) {
        set(find(key), column, null);
    }

    /** Sets a string column of the object with the given key. */
    public void z(long column, long key, String value) {
        set(find(key), column, value);
    }

    /** Sets a boolean column of the object with the given key. */
    public void w(long column, long key, boolean value) {
        set(find(key), column, value);
    }

    /** Sets an integer column of the object with the given key. */
    public void x(long column, long key, long value) {
        set(find(key), column, value);
    }
}
