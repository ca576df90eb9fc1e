/*
 * Handles the onShow bridge call: a non-empty success argument is registered on the main thread as
 * the page's onShow callback, and an empty one is rejected with code -2.
 */
package app.page.bridge;

import app.hybrid.Coerce;
import app.hybrid.ThreadUtil;
import app.jsbridge.BridgeHandler;

import java.util.Map;

public final class ShowEventHandler implements BridgeHandler.ApiHandler {
    public final WebPageBridge bridge;

    public ShowEventHandler(WebPageBridge webPageBridge) {
        this.bridge = webPageBridge;
    }

    @Override // app.jsbridge.BridgeHandler.ApiHandler
    public final void handle(Map map) {
        WebPageBridge webPageBridge = this.bridge;
        String success = Coerce.toStr(map.get("success"));
        if (!webPageBridge.rejectIfEmptyWithCode(map, success, "success\u4e0d\u80fd\u4e3a\u7a7a!", -2)) {
            ThreadUtil.runOnMain(new ShowEventTask(webPageBridge, success));
        }
    }
}
