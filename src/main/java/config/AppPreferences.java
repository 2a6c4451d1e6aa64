/*
 * Opens the private "app_preferences" file, separate from UserSession's file, so clearing the
 * session leaves these settings untouched.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's own settings store, apart from the user's session. */
public class AppPreferences {
    public final SharedPreferences preferences;

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }
}
