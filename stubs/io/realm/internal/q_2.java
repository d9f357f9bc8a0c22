/*
 * Walks the list by index; throws NoSuchElementException past the end.
 */
package io.realm.internal;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/** Stand-in for Realm's iterator over query results, by position. */
public abstract class q_2<E> implements Iterator<E> {
    private final List<E> list;
    private int next;

    protected q_2(List<E> list) {
        this.list = list;
    }

    @Override
    public boolean hasNext() {
        return next < list.size();
    }

    @Override
    public E next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return list.get(next++);
    }
}
