/*
 * One shared instance holds a helper, and it counts as initialized exactly while that helper is
 * non-null. A later init replaces it, and init(null) undoes it.
 */
package tracking;

/** The app-wide tracking set-up, started once with a helper. */
public class TrackingManager {
    private static final TrackingManager INSTANCE = new TrackingManager();
    private TrackingHelper helper;

    public static TrackingManager getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return helper != null;
    }

    public void init(TrackingHelper helper) {
        this.helper = helper;
    }
}
