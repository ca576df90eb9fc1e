/*
 * Exposes a JavaScript bridge named lgUtil whose two methods, compressPicture and screenShot, each
 * accept a JSON config string. JsBridgeFactory supplies the name, the method list and a new
 * UtilBridge for each JsBridge. Each exposed method parses its config into a map and hands it,
 * together with its own callback object, to the inherited invokeSafely.
 */
package app.hybrid;

import android.webkit.JavascriptInterface;

import app.jsbridge.BridgeDescriptor;
import app.jsbridge.BridgeHandler;
import app.jsbridge.JsBridge;

import java.util.Map;

public class UtilBridge extends BridgeHandler {

    public static final String TAG = "y";

    //bridge对象描述
    public static class JsBridgeFactory implements BridgeDescriptor {

        @Override
        public String getName() {
            return "lgUtil";
        }

        @Override
        public BridgeHandler createBridge(JsBridge delegate) {
            return new UtilBridge(delegate);
        }

        @Override
        public Object[] getMethods() {
            // Keep these names in step with the @JavascriptInterface methods declared below.
            return new Object[]{
                    "compressPicture",
                    "screenShot"
            };
        }

    }

    public UtilBridge(JsBridge jsBridge) {
        super(jsBridge);
    }

    @JavascriptInterface
    public void compressPicture(String configText) {
        Map map = JsonUtils.stringToMap(configText);
        invokeSafely(true, map, "compressPicture", new CompressPictureCallback(this));
    }

    @JavascriptInterface
    public void screenShot(String configText) {
        Map map = JsonUtils.stringToMap(configText);
        invokeSafely(true, map, "screenShot", new ScreenShotHandler(this));
    }
}
