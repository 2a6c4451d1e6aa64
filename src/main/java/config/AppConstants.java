/*
 * Gathers the backend address, the action paths that ApiRequest appends to it, request field
 * names, intent extras, session keys and two static listeners the app shares.
 */
package config;

import listener.ResponseListener;
import listener.SessionListener;

/**
 * The app's constants. BASE_URL is a setting: the system property "pelrivio.base_url", by default
 * the backend on this machine; the actions are paths below it.
 */
public class AppConstants {
    public static final boolean DEBUG = false;

    public static String BASE_URL = System.getProperty("pelrivio.base_url", "http://localhost:8080");
    public static String SPLASH_IMAGE_BASE_URL = BASE_URL + "/splash/";

    public static final String ACTION_HOME_DATA = "/home_data";
    /**
     * A path like the actions, not a full url; ApiRequest prefixes BASE_URL.
     */
    public static final String HOME_DATA_URL = ACTION_HOME_DATA;
    public static final String ACTION_BANNERS = "/banners";
    public static final String ACTION_LOG_REPORT = "/log_report";
    public static final String ACTION_LOG_ALL_REPORT = "/log_all_report";
    public static final String ACTION_USER_PAYMENT_REQUESTS = "/user_payment_requests";

    public static final String KEY_USER_CODE = "user_code";
    public static final String KEY_DEVICE_TYPE = "device_type";
    public static final String DEVICE_TYPE_ANDROID = "android";

    public static final String VERSION_PREFIX = "Version ";
    public static final long SPLASH_DELAY = 1500;

    public static final String EXTRA_FROM_SPLASH = "from_splash";
    public static final String EXTRA_USER_TYPE = "user_type";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";

    /**
     * The same key that UserSession reads as the login status and that clearSession writes.
     */
    public static final String SESSION_KEY_LOGOUT = "login_status";
    public static final String SESSION_VALUE_LOGOUT = "logout";

    /**
     * Null until assigned; CustomActivity sets the session listener to its HomeFragment.
     */
    public static ResponseListener GLOBAL_RESPONSE_LISTENER;
    public static SessionListener GLOBAL_SESSION_LISTENER;
}
