package io.realm;

import io.realm.internal.q_2;

/** Stand-in for Realm's iterator over query results. */
public final class p_2<E> extends q_2<E> {

    public p_2(RealmResults<E> results) {
        super(results);
    }
}
