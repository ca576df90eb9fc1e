/*
 * Creates the native view on the main thread and answers the JavaScript side with the view's id
 * and a canvas address built from that id. A null view from createBridgeView becomes a fail
 * callback. Success goes through the bridge that the handler's owner yields, and is dropped
 * silently if that is null.
 */
package app.bridge.tasks;

import app.jsbridge.BridgeHandler;
import app.jsbridge.JsBridge;
import app.page.bridge.NativeWebView;
import app.util.collection.JsonBuilder;

import java.util.Map;

public final class CreateBridgeViewTask implements Runnable {
    public final BridgeViewModule host;

    public final NativeWebView manager;

    public final String bridgeViewClass;

    public final String eventHandlerName;

    public final Map params;

    public final Map attributes;

    /**
     * The original request map, used only to route the success or fail reply.
     */
    public final Map callback;

    public CreateBridgeViewTask(BridgeViewModule host, NativeWebView manager, String bridgeViewClass, String eventHandlerName, Map params, Map attributes, Map callback) {
        this.host = host;
        this.manager = manager;
        this.bridgeViewClass = bridgeViewClass;
        this.eventHandlerName = eventHandlerName;
        this.params = params;
        this.attributes = attributes;
        this.callback = callback;
    }

    @Override
    public final void run() {
        BridgeHandler handler = host;
        BridgeView bridgeView = manager.createBridgeView(bridgeViewClass, eventHandlerName, params, attributes);
        if (bridgeView != null) {
            JsonBuilder result = JsonBuilder.create();
            String viewId = bridgeView.getViewId();
            result.json.addProperty("bridgeViewId", viewId);
            // The canvas address ends in the view id plus .png, so an id of v3 gives an address
            // ending in /v3.png.
            String canvasUrl = "http://bridgeviewcanvas:8080/" + bridgeView.getViewId() + ".png";
            result.json.addProperty("bridgeViewCanvas", canvasUrl);
            String data = result.toString();
            // owner.get() can return null, in which case no reply is sent at all.
            JsBridge bridge = handler.owner.get();
            if (bridge != null) {
                bridge.invokeSuccess(callback, data);
            }
        } else {
            handler.failWith(callback, "createBridgeView fail\uff01");
        }
    }

}
