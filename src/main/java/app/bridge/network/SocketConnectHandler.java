/*
 * Opens or joins a WebSocket connection for a url. Connections live in the static
 * NetworkBridge.CONNECTIONS map, while each bridge keeps its own JsCallbacks per url in
 * callbacksByUrl. This handler registers the page's callbacks on the shared connection and
 * connects it when absent.
 */
package app.bridge.network;

import app.hybrid.Coerce;
import app.jsbridge.BridgeHandler;
import app.jsbridge.JsBridge;
import app.util.collection.JsonBuilder;

import java.util.HashMap;
import java.util.Map;

//创建WebSocket连接
public final class SocketConnectHandler implements BridgeHandler.ApiHandler {

    public final NetworkBridge bridge;

    public SocketConnectHandler(NetworkBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void handle(Map params) {
        String url = Coerce.toStr(params.get("url"));
        if (bridge.rejectIfEmptyWithCode(params, url, "url不能为空!", -1)) return;

        NetworkBridge.JsCallbacks callback = new NetworkBridge.JsCallbacks(params, bridge.owner.get());
        if (bridge.callbacksByUrl == null) {
            bridge.callbacksByUrl = new HashMap<>();
        }
        // a second open of the url on this page replaces its earlier callbacks on the connection
        NetworkBridge.JsCallbacks previous = bridge.callbacksByUrl.put(url, callback);

        NetworkBridge.WebSocketConnection client;
        // Lookup and creation happen under one lock, so two pages opening the same url at once end
        // up with a single connection.
        synchronized (NetworkBridge.CONNECTIONS) {
            client = NetworkBridge.CONNECTIONS.get(url);
            if (client == null) {
                client = new NetworkBridge.WebSocketConnection(params);
                NetworkBridge.CONNECTIONS.put(url, client);
                client.connect();
            }
        }

        // Removing the previous JsCallbacks first keeps a single registration for this page and
        // url.
        synchronized (client.callbacks) {
            client.callbacks.remove(previous);
            client.callbacks.add(callback);
        }

        int state = client.state;
        // firstConnected false tells the page that this open event is a replay, built from the
        // stored status code and headers.
        if (state == 1) {
            //已连接，直接回调打开事件
            JsonBuilder builder = JsonBuilder.create();
            builder.putNumber("statusCode", client.statusCode);
            builder.putBoolean("firstConnected", false);
            builder.putMap("header", client.responseHeaders);
            callback.dispatch(callback.openCallback, builder.toString());

        } else if (state == 3) {
            int maxReconnects = client.maxReconnects;
            // In state 3, a reconnect starts only when no reconnect task is pending and either
            // maxReconnects is nonzero or the attempt count equals it. For example, maxReconnects
            // 0 with 0 attempts reconnects, but with 2 attempts it does not.
            if (maxReconnects != 0 || client.reconnectAttempts == maxReconnects) {
                boolean taskIsWaiting = client.reconnectTask != null;
                if (!taskIsWaiting) {
                    client.connect();
                }
            }
        }
        JsBridge owner = bridge.owner.get();
        if (owner != null) {
            owner.invokeSuccess(params, "{}");
        }
    }
}
