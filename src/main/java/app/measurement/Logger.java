/*
 * Writes the service's log lines through android.util.Log. A Logger holds one Level, whose tag and
 * priority are fixed when it is built.
 */
package app.measurement;

import android.util.Log;

/**
 * The service's log; debug writes at DEBUG level under the tag.
 */
public final class Logger {
    public final Level debug;

    public Logger(String tag) {
        this.debug = new Level(tag, Log.DEBUG);
    }

    /**
     * One log level.
     */
    public static final class Level {
        public final String tag;
        public final int priority;

        public Level(String tag, int priority) {
            this.tag = tag;
            this.priority = priority;
        }

        public final void log(String message) {
            Log.println(priority, tag, message);
        }

        /**
         * Message and value are joined by ": ", and a null value prints as "null".
         */
        public final void logValue(String message, Object value) {
            Log.println(priority, tag, message + ": " + value);
        }
    }
}
