/*
 * Answers with the number of bytes that a WebSocket connection, looked up by url, still has queued
 * for sending. An empty url, or a url with no open connection, fails the call first.
 */
package app.bridge.network;

import app.hybrid.Coerce;
import app.jsbridge.BridgeHandler;
import app.jsbridge.JsBridge;
import app.util.collection.JsonBuilder;

import java.util.Map;

//socket当前驻留多少字节的数据等待发送
public final class SocketBufferedAmountHandler implements BridgeHandler.ApiHandler {

    public final NetworkBridge bridge;

    public SocketBufferedAmountHandler(NetworkBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void handle(Map params) {
        String url = Coerce.toStr(params.get("url"));
        if (bridge.rejectIfEmptyWithCode(params, url, "url不能为空!", -1)) return;

        NetworkBridge.WebSocketConnection client = bridge.getConnection(url);
        if (bridge.rejectIfNull(params, client, "请先打开webSocket连接！")) return;

        long bufferedAmount = client.socket.queueSize();

        JsonBuilder builder = JsonBuilder.create();
        builder.putNumber("value", bufferedAmount);

        String result = builder.toString();
        // The answer is dropped if the owner reference yields null.
        JsBridge owner = bridge.owner.get();
        if (owner != null) {
            owner.invokeSuccess(params, result);
        }
    }
}
