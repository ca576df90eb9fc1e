/*
 * Exposes fileInfo and deleteFile to JavaScript. Each method parses its JSON argument into a
 * HashMap and posts a task to ThreadUtil.backgroundHandler, so the file work runs off the calling
 * thread and results come back through the callbacks. The nested factory registers the bridge
 * under "lgFileManagerBridge" with those two method names.
 */
package app.filemanager.bridge;

import android.webkit.JavascriptInterface;

import app.hybrid.JsonUtils;
import app.hybrid.ThreadUtil;
import app.jsbridge.BridgeDescriptor;
import app.jsbridge.BridgeHandler;
import app.jsbridge.JsBridge;

import java.util.HashMap;

public class FileManagerBridge extends BridgeHandler {

    public FileManagerBridge(JsBridge jsBridge) {
        super(jsBridge);
    }

    @JavascriptInterface
    public void fileInfo(String jsonParams) {
        HashMap params = JsonUtils.stringToMap(jsonParams);
        ThreadUtil.backgroundHandler.post(new FileInfoTask(this, params));
    }

    @JavascriptInterface
    public void deleteFile(String jsonParams) {
        HashMap params = JsonUtils.stringToMap(jsonParams);
        ThreadUtil.backgroundHandler.post(new DeleteFileTask(this, params));
    }

    public static class FileManagerBridgeFactory implements BridgeDescriptor {
        @Override
        public BridgeHandler createBridge(JsBridge jsBridge) {
            return new FileManagerBridge(jsBridge);
        }

        @Override
        public String getName() {
            return "lgFileManagerBridge";
        }

        @Override
        public Object[] getMethods() {
            // These names match the two @JavascriptInterface methods above; a method added there
            // must also be listed here.
            return new Object[]{"fileInfo", "deleteFile"};
        }
    }
}
