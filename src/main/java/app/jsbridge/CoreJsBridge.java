/*
 * Exposes core methods to JavaScript under the name its factory returns: logging, app exit,
 * key-value user defaults, storage sizes and a named broadcast channel. Six of the methods parse
 * the JSON argument into a map and pass it, with a handler object, to invokeSafely. Handlers reply
 * through the bridge using that map. Broadcast observers registered from JS live in the observers
 * map, which the register and unregister tasks create lazily and edit on the main thread, and
 * whose lists BroadcastObserver shares.
 */
package app.jsbridge;

import android.webkit.JavascriptInterface;

import app.hybrid.JsonUtils;
import app.hybrid.Logger;
import app.route.ActivityStack;
import app.text.TextBuilder;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;

public class CoreJsBridge extends BridgeHandler {
    /**
     * Log tag that PermissionErrorCallback uses when it logs a permission failure.
     */
    public static final String TAG;

    /** Observer callback names registered from JS, keyed by notification name. */
    public HashMap<String, ArrayList<String>> observers;

    public CoreJsBridge(JsBridge bridge) {
        super(bridge);
    }

    @JavascriptInterface
    public void abort(String json) {
        // Passes status 0 to ActivityStack.exitApp; the JSON argument is ignored.
        ActivityStack.exitApp(0);
    }

    @JavascriptInterface
    public void broadcastNotification(String json) {
        HashMap params = JsonUtils.stringToMap(json);
        this.invokeSafely(true, params, "broadcastNotification", new BroadcastCallback(this));
    }

    @JavascriptInterface
    public void consoleErr(String json) {
        // A null argument is dropped rather than logged.
        if (json != null) {
            Logger.error("webview_console", json);
        }
    }

    @JavascriptInterface
    public void consoleLog(String json) {
        // Text that parses as JSON is logged in re-serialized form; otherwise the raw text is
        // logged. Both forms get the "consoleLog: " prefix.
        JsonElement element = JsonUtils.stringToJsonObject(json);
        if (element != null) {
            json = TextBuilder.start("consoleLog: ").append(element.toString()).toString();
        } else {
            json = TextBuilder.concat("consoleLog: ", json);
        }

        Logger.info("webview_console", json);
    }

    @JavascriptInterface
    public void deviceStorageInfo(String json) {
        HashMap params = JsonUtils.stringToMap(json);
        this.invokeSafely(true, params, "deviceStorageInfo", new DeviceStorageInfoCallback(this));
    }

    @JavascriptInterface
    public void getUserDefaults(String json) {
        HashMap params = JsonUtils.stringToMap(json);
        this.invokeSafely(true, params, "getUserDefaults", new GetUserDefaultsCallback(this));
    }

    @JavascriptInterface
    public void registerBroadcastObserver(String json) {
        HashMap params = JsonUtils.stringToMap(json);
        this.invokeSafely(true, params, "registerBroadcastObserver", new RegisterObserverCallback(this));
    }

    @JavascriptInterface
    public void setUserDefaults(String json) {
        HashMap params = JsonUtils.stringToMap(json);
        this.invokeSafely(true, params, "setUserDefaults", new SetUserDefaultsCallback(this));
    }

    @JavascriptInterface
    public void unregisterBroadcastObserver(String json) {
        HashMap params = JsonUtils.stringToMap(json);
        this.invokeSafely(true, params, "unregisterBroadcastObserver", new UnregisterObserverCallback(this));
    }

    static {
        TAG = "h0";
    }

    /**
     * Supplies the JS-visible name, the method list and a constructor for CoreJsBridge.
     */
    public static class CoreJsBridgeFactory implements BridgeDescriptor {
        @Override
        public BridgeHandler createBridge(JsBridge bridge) {
            return new CoreJsBridge(bridge);
        }

        @Override
        public String getName() {
            return "lgEMCore";
        }

        @Override
        public Object[] getMethods() {
            // These names match the nine @JavascriptInterface methods above one for one.
            return new Object[]{"getUserDefaults", "setUserDefaults", "consoleLog", "registerBroadcastObserver", "unregisterBroadcastObserver", "broadcastNotification", "abort", "deviceStorageInfo", "consoleErr"};
        }
    }
}
