/*
 * Sends a text message on the WebSocket connection for a url. It answers with an empty object when
 * send accepts the message, or fails the call when send returns false.
 */
package app.bridge.network;

import app.hybrid.Coerce;
import app.jsbridge.BridgeHandler;
import app.jsbridge.JsBridge;

import java.util.Map;

// 用于发送socket消息
public final class SocketSendHandler implements BridgeHandler.ApiHandler {

    public final NetworkBridge bridge;

    public SocketSendHandler(NetworkBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void handle(Map params) {
        String url = Coerce.toStr(params.get("url"));
        if (bridge.rejectIfEmptyWithCode(params, url, "url不能为空!", -1)) return;

        NetworkBridge.WebSocketConnection client = bridge.getConnection(url);
        if (bridge.rejectIfNull(params, client, "请先打开webSocket连接！")) return;

        String message = Coerce.toStr(params.get("message"));
        // An empty url or a missing connection has already failed the call, so client is non-null
        // here.
        if (client.socket.send(message)) {
            JsBridge owner = bridge.owner.get();
            if (owner != null) {
                owner.invokeSuccess(params, "{}");
            }
        } else {
            bridge.failWith(params, "发送失败!");
        }
    }
}
