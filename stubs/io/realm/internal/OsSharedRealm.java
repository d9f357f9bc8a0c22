package io.realm.internal;

import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in for Realm's shared state of one instance: its write transaction. One process-wide lock
 * lets one transaction write at a time; a cancelled transaction puts every table back as it was
 * when it began.
 */
public final class OsSharedRealm {
    private static final ReentrantLock WRITE_LOCK = new ReentrantLock();

    private Map<Table, Object[]> before;

    public boolean isInTransaction() {
        return before != null;
    }

    public void beginTransaction() {
        if (before != null) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        WRITE_LOCK.lock();
        before = Table.snapshotAll();
    }

    public void commitTransaction() {
        if (before == null) {
            throw new IllegalStateException("Changes cannot be committed outside a write transaction");
        }
        before = null;
        WRITE_LOCK.unlock();
    }

    public void cancelTransaction() {
        if (before == null) {
            throw new IllegalStateException("No write transaction to cancel");
        }
        Table.restoreAll(before);
        before = null;
        WRITE_LOCK.unlock();
    }
}
