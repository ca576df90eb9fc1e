/*
 * Watches connectivity broadcasts and forwards only real changes of network type to registered
 * listeners, such as a resumed NetworkBridge. One shared instance, created on first use of Holder,
 * remembers the last type it saw, starting from the type current at its creation.
 */
package app.bridge.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import app.bridge.network.NetworkUtils.NetworkType;

import java.util.ArrayList;
import java.util.List;

public class NetworkReceiver extends BroadcastReceiver {

    public static final int INITIAL_STATE = 0x00;

    public List<NetworkListener> listeners;
    public NetworkType currentNetwork;

    public NetworkReceiver() {
        // Taken at construction, so the first broadcast is reported only if it differs from this
        // starting type.
        this.currentNetwork = NetworkUtils.getCurrentNetworkType();
        this.listeners = new ArrayList<>();
    }

    /**
     * Receiver
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // CONNECTIVITY_ACTION
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkType current = NetworkUtils.getCurrentNetworkType();

            // Network Changed
            if (this.currentNetwork != current) {
                // Example: wifi to cellular calls onConnected(cellular) on each listener, wifi to
                // no network calls onDisconnected, and a repeated wifi broadcast is ignored.
                this.currentNetwork = current;

                if (current == NetworkType.NETWORK_NO) {
                    for (NetworkListener listener : this.listeners) {
                        listener.onDisconnected();
                    }
                } else {
                    for (NetworkListener listener : this.listeners) {
                        listener.onConnected(current);
                    }
                }
            }
        }
    }

    /**
     * NetworkListener
     */
    public interface NetworkListener {

        /**
         * Connected
         */
        void onConnected(NetworkType type);

        /**
         * Disconnected
         */
        void onDisconnected();
    }

    /**
     * Holder Class
     */
    public static class Holder {
        /**
         * Created when Holder is first used, through Java class initialisation.
         */
        public static final NetworkReceiver INSTANCE = new NetworkReceiver();
    }
}
