package io.realm;

import io.realm.internal.OsResults;
import io.realm.internal.Table;
import io.realm.internal.TableQuery;

import java.util.Comparator;
import java.util.List;

/** Stand-in for Realm's query on one model class: conditions, then an optional sort. */
public final class RealmQuery<E extends RealmObject> {
    public final Realm a;
    public final TableQuery b;
    private final Table table;
    private Comparator<Object> order;

    RealmQuery(Realm realm, Class<E> type) {
        this.a = realm;
        this.table = Table.of(type);
        this.b = new TableQuery(table);
    }

    public RealmQuery<E> equalTo(String field, String value) {
        a.e();
        b.equalTo(field, value);
        return this;
    }

    public RealmQuery<E> in(String field, Integer[] values) {
        a.e();
        b.in(field, values);
        return this;
    }

    /** Sorts by the fields in turn, each in its order. */
    public RealmQuery<E> sort(String[] fields, Sort[] orders) {
        a.e();
        Comparator<Object> order = (x, y) -> 0;
        // Unlike Realm, which throws IllegalArgumentException when fields and orders differ in
        // count, this stub does not check, and ignores extra orders.
        for (int i = 0; i < fields.length; i++) {
            long column = table.columnKey(fields[i]);
            Comparator<Object> byField = (x, y) -> TableQuery.compare(table.get(x, column), table.get(y, column));
            order = order.thenComparing(orders[i] == Sort.DESCENDING ? byField.reversed() : byField);
        }
        this.order = order;
        return this;
    }

    public RealmResults<E> findAll() {
        a.e();
        List<Object> found = b.find();
        if (order != null) {
            found.sort(order);
        }
        for (Object object : found) {
            ((RealmObject) object).attach(a, table);
        }
        // These results are a fixed list, unlike Realm's live results.
        return new RealmResults<>(new OsResults(found));
    }

    /** The first object found, or null. */
    public E findFirst() {
        RealmResults<E> found = findAll();
        return found.isEmpty() ? null : found.get(0);
    }
}
