/*
 * Records the script's success callback id with the bridge under the "onNetworkChanged" event
 * name; the call itself is not answered here.
 */
package app.bridge.network;

import app.hybrid.Coerce;
import app.jsbridge.BridgeHandler;

import java.util.Map;

//网络状态改变时
public final class NetworkChangeHandler implements BridgeHandler.ApiHandler {

    public final NetworkBridge bridge;

    public NetworkChangeHandler(NetworkBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void handle(Map params) {
        String callbackId = Coerce.toStr(params.get("success"));
        bridge.registerCallback("onNetworkChanged", callbackId);
    }
}
