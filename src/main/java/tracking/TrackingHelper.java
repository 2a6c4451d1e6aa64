/*
 * Wraps a context for the tracking code, and because the constructor is private, create is the
 * only way in: it keeps the application context of whatever it is given.
 */
package tracking;

import android.content.Context;

/** What the tracking manager works with: the application's context. */
public class TrackingHelper {
    public final Context context;

    private TrackingHelper(Context context) {
        this.context = context;
    }

    public static TrackingHelper create(Context context) {
        return new TrackingHelper(context.getApplicationContext());
    }
}
