/*
 * Exposes device abilities to page JavaScript under the interface name "lgEMAbility": vibration,
 * image choosing, code scanning, and opening or closing mini apps. Each @JavascriptInterface
 * method receives one JSON string from the generated JS wrapper. Most of them parse it to a map
 * and hand it to a small ApiHandler through invokeSafely, which logs handler exceptions and
 * reports them to the page's fail callback.
 */
package app.jsbridge;

import android.app.Activity;
import android.os.Vibrator;
import android.webkit.JavascriptInterface;

import app.hybrid.JsonUtils;

import java.util.Map;

public class AbilityBridge extends BridgeHandler {
    public static final String TAG = "c0";

    /**
     * Registered with BridgeRegistry. Each returned method name becomes an lg.<name> JS wrapper
     * that calls lgEMAbility.<name> with the serialized argument.
     */
    public static class AbilityBridgeFactory implements BridgeDescriptor {
        @Override
        public BridgeHandler createBridge(JsBridge bridge) {
            return new AbilityBridge(bridge);
        }

        @Override
        public String getName() {
            return "lgEMAbility";
        }

        @Override
        public Object[] getMethods() {
            return new Object[]{"vibrateShort", "vibrateLong", "chooseImage", "scanCode", "openMiniApp", "closeMiniApp"};
        }
    }

    public AbilityBridge(JsBridge bridge) {
        super(bridge);
    }

    @JavascriptInterface
    public void chooseImage(String str) {
        Map stringToMap = JsonUtils.stringToMap(str);
        // Passing true means a string that parses to a null map is only logged, and no fail
        // callback runs.
        invokeSafely(true, stringToMap, "chooseImage", new ChooseImageHandler(this));
    }

    @JavascriptInterface
    public void closeMiniApp(String str) {
        Map stringToMap = JsonUtils.stringToMap(str);
        // Passing false means a missing or unparsable argument still runs the handler, with an
        // empty map.
        invokeSafely(false, stringToMap, "closeMiniApp", new CloseMiniAppHandler(this));
    }

    @JavascriptInterface
    public void openMiniApp(String str) {
        Map stringToMap = JsonUtils.stringToMap(str);
        invokeSafely(true, stringToMap, "openMiniApp", new OpenMiniAppHandler(this));
    }

    @JavascriptInterface
    public void scanCode(String str) {
        Map stringToMap = JsonUtils.stringToMap(str);
        invokeSafely(true, stringToMap, "scanCode", new ScanCodeHandler(this));
    }

    @JavascriptInterface
    public void vibrateShort(String str) {
        // Both vibrate methods ignore their argument and do nothing without an attached activity.
        // The durations are in milliseconds: 30 for short and 100 for long.
        Activity activity = getActivity();
        if (activity != null) {
            ((Vibrator) activity.getSystemService("vibrator")).vibrate(30);
        }
    }

    @JavascriptInterface
    public void vibrateLong(String str) {
        Activity activity = getActivity();
        if (activity != null) {
            ((Vibrator) activity.getSystemService("vibrator")).vibrate(100);
        }
    }
}
