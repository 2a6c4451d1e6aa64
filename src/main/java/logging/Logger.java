/*
 * One eagerly created shared instance writes under the tag "Pelrivio": messages at debug level,
 * exceptions at error level with their stack trace.
 */
package logging;

import android.util.Log;

/** Writes the app's log lines and caught exceptions to Android's log. */
public class Logger {
    private static final String TAG = "Pelrivio";
    private static final Logger INSTANCE = new Logger();

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.d(TAG, message);
    }

    public void recordException(Throwable throwable) {
        Log.e(TAG, "caught", throwable);
    }
}
