/*
 * Reads the success and fail callback names, the tab index and the badge number from bridge
 * parameters, then posts a TabRedDotTask with them and the owning bridge to the main thread, where
 * views may be changed.
 */
package app.page.bridge;

import app.hybrid.Coerce;
import app.hybrid.ThreadUtil;
import app.jsbridge.BridgeHandler;

import java.util.Map;

public final class TabRedDotHandler implements BridgeHandler.ApiHandler {
    public TabRedDotHandler(WebPageBridge x) {
        owner = x;
    }

    public final WebPageBridge owner;

    @Override
    public final void handle(final Map params) {
        WebPageBridge webPageBridge = this.owner;
        String successCallback = Coerce.toStr(params.get("success"));
        String failCallback = Coerce.toStr(params.get("fail"));
        // intValue drops any fraction, e.g. 2.9 becomes index 2.
        int index = Coerce.toNumber(params.get("index")).intValue();
        int number = Coerce.toNumber(params.get("number")).intValue();
        ThreadUtil.runOnMain(new TabRedDotTask(webPageBridge, index, number, successCallback, failCallback));
    }
}
