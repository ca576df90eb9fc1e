/*
 * Validates a remove request, which needs only a non-empty view id and a web view. It then runs
 * the removal directly on the main thread. The removal task itself sends no reply, either on
 * success or when the id is unknown.
 */
package app.bridge.tasks;

import app.hybrid.Coerce;
import app.hybrid.ThreadUtil;
import app.jsbridge.BridgeHandler;
import app.page.bridge.NativeWebView;
import app.page.bridge.WebPageFragment;

import java.util.Map;

public final class RemoveBridgeViewHandler implements BridgeHandler.ApiHandler {
    public final BridgeViewModule host;

    public RemoveBridgeViewHandler(BridgeViewModule host) {
        this.host = host;
    }

    @Override
    public final void handle(Map param) {
        String bridgeViewId = Coerce.toStr(param.get("bridgeViewId"));
        if (!host.rejectIfEmpty(param, bridgeViewId, "bridgeViewId\u4e0d\u80fd\u4e3a\u7a7a!")) {
            WebPageFragment fragment = host.getHost();
            NativeWebView webView;
            if (fragment != null) {
                webView = fragment.webView;
            } else {
                webView = null;
            }
            // Same environment check as the other handlers: without a host fragment the web view
            // is null and the request is rejected.
            if (!host.rejectIfNullWithCode(param, webView, "\u73af\u5883\u9519\u8bef1002", -7)) {
                ThreadUtil.runOnMain(new RemoveBridgeViewTask(webView, bridgeViewId));
            }
        }
    }

}
