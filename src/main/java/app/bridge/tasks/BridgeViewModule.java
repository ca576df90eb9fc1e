/*
 * Exposes five JavaScript-callable methods under the bridge name "lgEMBridgeView". Each method
 * parses its JSON argument into a map and passes it to invokeSafely, together with its own name
 * and a handler object built around this module. The nested Factory creates the module for a host
 * bridge and lists the same five names as the annotated methods.
 */
package app.bridge.tasks;

import android.webkit.JavascriptInterface;

import app.hybrid.JsonUtils;
import app.jsbridge.BridgeDescriptor;
import app.jsbridge.BridgeHandler;
import app.jsbridge.JsBridge;

/**
 * Bridge "lgEMBridgeView": native views placed behind the page's transparent WebView.
 */
public class BridgeViewModule extends BridgeHandler {

    public BridgeViewModule(JsBridge host) {
        super(host);
    }

    @JavascriptInterface
    public void createBridgeView(String json) {
        // The JSON string is turned into a map before invokeSafely runs, so all five entry points
        // pass the handler a map rather than the raw string.
        this.invokeSafely(true, JsonUtils.stringToMap(json), "createBridgeView", new CreateBridgeViewHandler(this));
    }

    @JavascriptInterface
    public void removeBridgeView(String json) {
        this.invokeSafely(true, JsonUtils.stringToMap(json), "removeBridgeView", new RemoveBridgeViewHandler(this));
    }

    @JavascriptInterface
    public void setBridgeViewFrame(String json) {
        this.invokeSafely(true, JsonUtils.stringToMap(json), "setBridgeViewFrame", new SetBridgeViewFrameHandler(this));
    }

    @JavascriptInterface
    public void updateAttributes(String json) {
        this.invokeSafely(true, JsonUtils.stringToMap(json), "updateAttributes", new UpdateAttributesHandler(this));
    }

    @JavascriptInterface
    public void dispatchEvent(String json) {
        this.invokeSafely(true, JsonUtils.stringToMap(json), "dispatchEvent", new DispatchEventHandler(this));
    }

    public static class Factory implements BridgeDescriptor {

        @Override
        public String getName() {
            return "lgEMBridgeView";
        }

        @Override
        public Object[] getMethods() {
            // These names are the same five as the @JavascriptInterface methods above; a method
            // added to the module is listed here as well.
            return new Object[]{
                    "createBridgeView",
                    "removeBridgeView",
                    "setBridgeViewFrame",
                    "updateAttributes",
                    "dispatchEvent"
            };
        }

        @Override
        public BridgeHandler createBridge(JsBridge host) {
            return new BridgeViewModule(host);
        }
    }
}
