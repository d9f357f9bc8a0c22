package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.internal.OsSharedRealm;
import io.realm.internal.Table;
import io.realm.internal.TableQuery;

import java.util.HashMap;

/**
 * Stand-in for Realm, the SDK's local database: an in-memory store that lasts as long as the
 * process. Each model class has a table of its objects (io.realm.internal.Table); queries read
 * their fields, and writes run in transactions that are undone when they fail. Every instance is
 * a handle on the one store.
 */
public class Realm extends e_2 {
    /** This instance's write transaction. */
    public final OsSharedRealm e = new OsSharedRealm();
    public final RealmSchema j = new RealmSchema();
    private volatile boolean closed;

    Realm() {
    }

    /**
     * Keeps the application context; needed before any instance is opened. The store lives as
     * long as its process: another application (a new process) starts with an empty store.
     */
    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        if (g != null && g != context) {
            Table.restoreAll(new HashMap<>());
        }
        g = context;
    }

    /** The in-memory store takes no setting from the configuration. */
    public static void setDefaultConfiguration(g0_2 configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null configuration must be provided");
        }
    }

    /** A new instance. */
    public static Realm getDefaultInstance() {
        if (g == null) {
            throw new IllegalStateException("Call Realm.init(Context) before opening a Realm.");
        }
        return new Realm();
    }

    /** Checks that this instance is still open. */
    public void e() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        e();
        return new RealmQuery<>(this, type);
    }

    public <E extends RealmObject> E createObject(Class<E> type) {
        e();
        Table table = Table.of(type);
        E object = type.cast(table.addRow());
        object.attach(this, table);
        return object;
    }

    /** Creates an object whose primary key is set; a key that is already stored is refused. */
    public <E extends RealmObject> E createObject(Class<E> type, Object primaryKey) {
        E object = createObject(type);
        Table table = Table.of(type);
        String field = object.primaryKeyField();
        if (field == null) {
            table.remove(object);
            throw new IllegalArgumentException(type.getSimpleName() + " has no primary key");
        }
        long column = table.columnKey(field);
        for (Object row : table.rows()) {
            if (row != object && TableQuery.compare(table.get(row, column), primaryKey) == 0) {
                table.remove(object);
                throw new IllegalArgumentException("Primary key value already exists: " + primaryKey);
            }
        }
        table.set(object, column, primaryKey);
        return object;
    }

    public void beginTransaction() {
        e();
        e.beginTransaction();
    }

    public void commitTransaction() {
        e();
        e.commitTransaction();
    }

    public boolean isInTransaction() {
        return e.isInTransaction();
    }

    public void cancelTransaction() {
        e.cancelTransaction();
    }

    /** Runs the transaction, committed when it returns and undone if it throws. */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error failure) {
            if (e.isInTransaction()) {
                e.cancelTransaction();
            }
            throw failure;
        }
        if (e.isInTransaction()) {
            commitTransaction();
        }
    }

    /**
     * Runs the transaction later, on this thread's looper (the main looper for a thread without
     * one), in its own instance; then calls onSuccess, or onError with the failure. Either may be
     * null; a failure with no onError is thrown.
     */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess, Transaction.OnError onError) {
        e();
        Looper looper = Looper.myLooper();
        new Handler(looper != null ? looper : Looper.getMainLooper()).post(() -> {
            Realm realm = getDefaultInstance();
            try {
                realm.executeTransaction(transaction);
            } catch (RuntimeException | Error failure) {
                if (onError == null) {
                    throw failure;
                }
                onError.onError(failure);
                return;
            } finally {
                realm.close();
            }
            if (onSuccess != null) {
                onSuccess.onSuccess();
            }
        });
    }

    /** Closes this instance; an open transaction is undone. */
    public void close() {
        if (!closed && e.isInTransaction()) {
            e.cancelTransaction();
        }
        closed = true;
    }

    /** A write transaction: execute runs inside it with the Realm it writes to. */
    public interface Transaction {
        void execute(Realm realm);

        /** Called on the caller's thread when the transaction has been committed. */
        interface OnSuccess {
            void onSuccess();
        }

        /** Called on the caller's thread with the failure of the transaction. */
        interface OnError {
            void onError(Throwable error);
        }
    }
}
