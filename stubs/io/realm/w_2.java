package io.realm;

import android.content.Context;

import io.realm.internal.Table;

import java.util.HashMap;

/**
 * Stand-in for Realm (see Realm): its static entry points and the short names the code calls.
 * Every instance is a handle on the same in-memory store.
 */
public final class w_2 extends Realm {
    /** Lock the code takes around r. */
    public static final Object k = new Object();

    private w_2() {
    }

    /**
     * init: keeps the application context; needed before any instance is opened. The store lives
     * as long as its process: another application (a new process) starts with an empty store.
     */
    public static void r(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        if (g != null && g != context) {
            Table.restoreAll(new HashMap<>());
        }
        g = context;
    }

    /** setDefaultConfiguration: the in-memory store takes no setting from it. */
    public static void s(g0_2 configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null configuration must be provided");
        }
    }

    /** getDefaultInstance: a new instance. */
    public static w_2 q() {
        if (g == null) {
            throw new IllegalStateException("Call w_2.r(Context) before opening a Realm.");
        }
        return new w_2();
    }

    /** where */
    public <E extends RealmObject> RealmQuery<E> t(Class<E> type) {
        return where(type);
    }

    /** createObject */
    public <E extends RealmObject> E m(Class<E> type) {
        return createObject(type);
    }

    /** executeTransactionAsync */
    public void p(v_2 transaction, u_2 onSuccess, t_2 onError) {
        executeTransactionAsync(transaction, onSuccess, onError);
    }
}
