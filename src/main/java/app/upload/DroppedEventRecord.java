/*
 * Records in log_event_dropped how many events of one log source were dropped for one reason, as
 * one store transaction whose apply returns null.
 */
package app.upload;

import android.database.sqlite.SQLiteDatabase;

import app.store.EventStore;

/**
 * Adds count to the number of events of one log source dropped for one reason.
 */
public final class DroppedEventRecord implements EventStore.Transaction {
    public final long count;
    public final String logSource;
    public final Object reason;

    public DroppedEventRecord(long count, String logSource, Object reason) {
        this.count = count;
        this.logSource = logSource;
        this.reason = reason;
    }

    @Override
    public final Object apply(SQLiteDatabase db) {
        String[] key = {logSource, String.valueOf(reason)};
        // INSERT OR IGNORE keeps any existing row, so a first-seen pair starts at 0 and the UPDATE
        // always finds a row: 3 dropped plus count 2 gives 5.
        db.execSQL("INSERT OR IGNORE INTO log_event_dropped (log_source, reason, events_dropped_count) VALUES (?, ?, 0)", key);
        db.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?",
                new Object[]{count, logSource, String.valueOf(reason)});
        return null;
    }
}
