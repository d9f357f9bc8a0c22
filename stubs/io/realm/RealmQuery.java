package io.realm;

import io.realm.internal.OsResults;
import io.realm.internal.Table;
import io.realm.internal.TableQuery;

import java.util.Comparator;
import java.util.List;

/** Stand-in for Realm's query on one model class: conditions (b), then an optional sort. */
public final class RealmQuery<E extends RealmObject> {
    public final w_2 a;
    public final TableQuery b;
    private final Table table;
    private Comparator<Object> order;

    RealmQuery(w_2 realm, Class<E> type) {
        this.a = realm;
        this.table = Table.of(type);
        this.b = new TableQuery(table);
    }

    /** equalTo */
    public RealmQuery<E> b(String field, String value) {
        a.e();
        b.equalTo(field, value);
        return this;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return b(field, value);
    }

    /** in("status", values): the code's one "in" condition is on the status field. */
    public RealmQuery<E> e(Integer[] values) {
        a.e();
        b.in("status", values);
        return this;
    }

    /** sort by the fields in turn, each in its order. */
    public RealmQuery<E> f(String[] fields, Sort[] orders) {
        a.e();
        Comparator<Object> order = (x, y) -> 0;
        for (int i = 0; i < fields.length; i++) {
            long column = table.columnKey(fields[i]);
            Comparator<Object> byField = (x, y) -> TableQuery.compare(table.get(x, column), table.get(y, column));
            order = order.thenComparing(orders[i] == Sort.DESCENDING ? byField.reversed() : byField);
        }
        this.order = order;
        return this;
    }

    /** findAll */
    public RealmResults<E> c() {
        a.e();
        List<Object> found = b.find();
        if (order != null) {
            found.sort(order);
        }
        for (Object object : found) {
            ((RealmObject) object).attach(a, table);
        }
        return new RealmResults<>(new OsResults(found));
    }

    public RealmResults<E> findAll() {
        return c();
    }

    /** findFirst: the first object found, or null. */
    public E d() {
        RealmResults<E> found = c();
        return found.isEmpty() ? null : found.get(0);
    }

    public E findFirst() {
        return d();
    }
}
