package io.realm.internal;

import io.realm.internal.objectstore.OsKeyPathMapping;
import io.realm.x_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Stand-in for Realm's table query: conditions on the columns of one table, joined by AND unless
 * or() stands between them, with groups and not(). AND binds tighter than OR.
 */
public final class TableQuery {
    private static final Object BEGIN = "(", END = ")", OR = "|", NOT = "!";

    private final Table table;
    private final List<Object> parts = new ArrayList<>();
    private Predicate<Object> compiled;
    private int position;
    /** True once the conditions have been checked and compiled; any new condition clears it. */
    public boolean d;

    public TableQuery(Table table) {
        this.table = table;
    }

    /** beginGroup */
    public void a() {
        add(BEGIN);
    }

    /** endGroup */
    public void b() {
        add(END);
    }

    /** or */
    public void g() {
        add(OR);
    }

    /** not: negates the next condition or group. */
    public void f() {
        add(NOT);
    }

    /** equalTo on the named field. */
    public void c(OsKeyPathMapping mapping, String field, x_2 value) {
        equalTo(field, value.a);
    }

    /** A raw predicate; the code gives "field == NULL" and "field != NULL" forms. */
    public void h(OsKeyPathMapping mapping, String predicate) {
        String[] words = predicate.trim().split("(?<!\\\\)\\s+");
        if (words.length != 3 || !words[2].equalsIgnoreCase("NULL")
                || !Arrays.asList("==", "=", "!=").contains(words[1])) {
            throw new IllegalArgumentException("Unsupported predicate: " + predicate);
        }
        long column = table.columnKey(words[0].replace("\\ ", " "));
        boolean wantNull = !words[1].equals("!=");
        add((Predicate<Object>) row -> (table.get(row, column) == null) == wantNull);
    }

    /** Escapes a field name for a raw predicate. */
    public static String d(String field) {
        return field.replace(" ", "\\ ");
    }

    public void equalTo(String field, Object value) {
        long column = table.columnKey(field);
        add((Predicate<Object>) row -> compare(table.get(row, column), value) == 0);
    }

    public void in(String field, Object[] values) {
        long column = table.columnKey(field);
        add((Predicate<Object>) row -> {
            Object stored = table.get(row, column);
            for (Object value : values) {
                if (compare(stored, value) == 0) {
                    return true;
                }
            }
            return false;
        });
    }

    /** The stored objects that meet the conditions, in table order. */
    public List<Object> find() {
        if (!d || compiled == null) {
            position = 0;
            compiled = parts.isEmpty() ? row -> true : or();
            if (position != parts.size()) {
                throw new UnsupportedOperationException("Unbalanced endGroup in query");
            }
            d = true;
        }
        List<Object> found = new ArrayList<>();
        for (Object row : table.rows()) {
            if (compiled.test(row)) {
                found.add(row);
            }
        }
        return found;
    }

    private void add(Object part) {
        parts.add(part);
        d = false;
    }

    private Predicate<Object> or() {
        Predicate<Object> result = and();
        while (position < parts.size() && parts.get(position) == OR) {
            position++;
            result = result.or(and());
        }
        return result;
    }

    private Predicate<Object> and() {
        Predicate<Object> result = null;
        while (position < parts.size() && parts.get(position) != OR && parts.get(position) != END) {
            Predicate<Object> next = one();
            result = result == null ? next : result.and(next);
        }
        if (result == null) {
            throw new UnsupportedOperationException("Missing condition in query");
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private Predicate<Object> one() {
        if (position >= parts.size()) {
            throw new UnsupportedOperationException("Missing condition in query");
        }
        Object part = parts.get(position++);
        if (part == NOT) {
            return one().negate();
        }
        if (part == BEGIN) {
            Predicate<Object> group = or();
            if (position >= parts.size() || parts.get(position++) != END) {
                throw new UnsupportedOperationException("Missing endGroup in query");
            }
            return group;
        }
        if (!(part instanceof Predicate)) {
            throw new UnsupportedOperationException("Missing condition in query");
        }
        return (Predicate<Object>) part;
    }

    /** Orders two column values: null first, numbers by value, else their natural order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return Objects.equals(a, b) ? 0 : -1;
    }
}
