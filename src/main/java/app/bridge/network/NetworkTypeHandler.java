/*
 * Reports the current connection type and whether any network is reachable, answering the call
 * with a JSON object holding networkType and reachable.
 */
package app.bridge.network;

import app.jsbridge.BridgeHandler;
import app.jsbridge.JsBridge;
import app.util.collection.JsonBuilder;

import java.util.Map;

//当前网络类型
public final class NetworkTypeHandler implements BridgeHandler.ApiHandler {

    public final NetworkBridge bridge;

    public NetworkTypeHandler(NetworkBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void handle(Map params) {
        NetworkUtils.NetworkType networkType = NetworkUtils.getCurrentNetworkType();
        JsonBuilder builder = JsonBuilder.create();
        boolean reachable;
        // NETWORK_NO maps to the label "unreachable" with reachable false; every other type uses
        // its own label with reachable true.
        if (networkType == NetworkUtils.NetworkType.NETWORK_NO) {
            builder.json.addProperty("networkType", "unreachable");
            reachable = false;
        } else {
            builder.json.addProperty("networkType", networkType.label);
            reachable = true;
        }
        builder.putBoolean("reachable", reachable);
        String result = builder.toString();
        JsBridge owner = bridge.owner.get();
        // If the owner reference yields null, the answer is dropped.
        if (owner != null) {
            owner.invokeSuccess(params, result);
        }
    }
}
