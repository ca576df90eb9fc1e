/*
 * Maps the active network reported by ConnectivityManager to a NetworkType, whose label is the
 * text pages receive. Each call reads the service afresh from AppStorage.application.
 */
package app.bridge.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.common.AppStorage;

public class NetworkUtils {

    public static NetworkType getCurrentNetworkType() {
        NetworkType type = NetworkType.NETWORK_NO;

        ConnectivityManager manager = (ConnectivityManager) AppStorage.application.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = manager.getActiveNetworkInfo();

        // A missing or unavailable active network gives NETWORK_NO; any type other than ethernet,
        // wifi or mobile gives NETWORK_UNKNOWN.
        if (info != null && info.isAvailable()) {
            if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
                type = NetworkType.NETWORK_ETHERNET;
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                type = NetworkType.NETWORK_WIFI;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                type = NetworkType.NETWORK_CELLULAR;
            } else {
                type = NetworkType.NETWORK_UNKNOWN;
            }
        }

        return type;
    }

    /**
     * NetworkType ENUM
     */
    public enum NetworkType {
        NETWORK_WIFI("wifi"),
        NETWORK_ETHERNET("ethernet"),
        NETWORK_CELLULAR("cellular"),
        NETWORK_UNKNOWN("Unknown"),
        NETWORK_NO("NoNetwork");

        // label
        public String label;

        NetworkType(String name) {
            this.label = name;
        }

        /**
         * ToString
         */
        @Override
        public String toString() {
            // Returning the label makes string conversion yield, for example, "cellular" rather
            // than the constant name.
            return this.label;
        }
    }
}
