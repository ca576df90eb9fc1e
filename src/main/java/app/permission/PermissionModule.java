/*
 * Exposes permission requests to JavaScript. requestPermissions parses the page's JSON into a map
 * and hands it to invokeSafely with a PermissionRequestListener. The nested Provider creates the
 * module for a JsBridge and declares its bridge name and its callable method.
 */
package app.permission;

import android.webkit.JavascriptInterface;

import app.hybrid.JsonUtils;
import app.jsbridge.BridgeDescriptor;
import app.jsbridge.BridgeHandler;
import app.jsbridge.JsBridge;

public class PermissionModule
        extends BridgeHandler {
    public static final String TAG = "h";

    public PermissionModule(JsBridge owner) {
        super(owner);
    }

    @JavascriptInterface
    public void requestPermissions(String jsonText) {
        invokeSafely(true, JsonUtils.stringToMap(jsonText), "requestPermissions", new PermissionRequestListener(this));
    }

    public static class Provider implements BridgeDescriptor {
        @Override
        public BridgeHandler createBridge(JsBridge owner) {
            return new PermissionModule(owner);
        }

        @Override
        public Object[] getMethods() {
            // Must match the @JavascriptInterface method name above.
            String keyword = "requestPermissions";
            return new Object[]{keyword};
        }

        @Override
        public String getName() {
            return "lgEMPermission";
        }
    }
}
