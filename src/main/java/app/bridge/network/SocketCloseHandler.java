/*
 * Detaches this page's callbacks from the shared WebSocket connection for a url, forgets them in
 * callbacksByUrl, and answers the call with an empty object.
 */
package app.bridge.network;

import app.hybrid.Coerce;
import app.jsbridge.BridgeHandler;
import app.jsbridge.JsBridge;

import java.util.HashMap;
import java.util.Map;

//关闭ws连接
public final class SocketCloseHandler implements BridgeHandler.ApiHandler {

    public final NetworkBridge bridge;

    public SocketCloseHandler(NetworkBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void handle(Map params) {
        String url = Coerce.toStr(params.get("url"));
        if (bridge.rejectIfEmptyWithCode(params, url, "url不能为空!", -1)) return;

        NetworkBridge.WebSocketConnection connection = bridge.getConnection(url);

        //移除JsCallbacks实例
        if (bridge.callbacksByUrl == null) {
            bridge.callbacksByUrl = new HashMap<>();
        }
        NetworkBridge.JsCallbacks callback = bridge.callbacksByUrl.get(url);
        // Without a connection, only the stored callbacks entry is removed, and the call still
        // succeeds.
        if (connection != null) {
            connection.removeCallback(callback);
        }
        bridge.callbacksByUrl.remove(url);
        JsBridge owner = bridge.owner.get();
        if (owner != null) {
            owner.invokeSuccess(params, "{}");
        }
    }
}
