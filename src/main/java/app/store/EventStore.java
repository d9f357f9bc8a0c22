package app.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Iterator;

/**
 * The local database of events waiting to be sent, and of counts of events that were dropped.
 */
public final class EventStore extends SQLiteOpenHelper {
    public EventStore(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, log_source TEXT NOT NULL, payload BLOB NOT NULL)");
        db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason TEXT NOT NULL,"
                + " events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public final SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    /**
     * Runs work in one database transaction and returns its result; a throw rolls it back.
     */
    public final Object inTransaction(Transaction work) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            Object result = work.apply(db);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The ids as an SQL list, e.g. "(1, 2, 3)".
     */
    public static String toIdList(Iterable ids) {
        StringBuilder list = new StringBuilder("(");
        Iterator iterator = ids.iterator();
        while (iterator.hasNext()) {
            list.append(((Number) iterator.next()).longValue());
            if (iterator.hasNext()) {
                list.append(", ");
            }
        }
        return list.append(')').toString();
    }

    /**
     * Work done inside one transaction.
     */
    public interface Transaction {
        Object apply(SQLiteDatabase db);
    }
}
