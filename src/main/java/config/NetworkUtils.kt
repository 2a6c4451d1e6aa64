/*
 * Reports connectivity through one shared Connectivity held in the companion; isNetworkAvailable
 * just delegates to it.
 */
package config

import android.content.Context
import android.net.ConnectivityManager

/** Whether the device has a connected network, as ConnectivityManager reports it. */
class NetworkUtils {
    class Connectivity {
        fun isConnected(context: Context): Boolean {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Null when there is no active network, which reads as not connected instead of
            // throwing.
            val info = manager.activeNetworkInfo
            return info != null && info.isConnected
        }
    }

    companion object {
        @JvmField
        val connectivity = Connectivity()

        fun isNetworkAvailable(context: Context): Boolean = connectivity.isConnected(context)
    }
}
