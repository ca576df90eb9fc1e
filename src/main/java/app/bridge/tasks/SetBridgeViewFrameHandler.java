/*
 * Validates a set-frame request, requiring a non-empty view id and a web view, then posts a
 * SetBridgeViewFrameTask under the name setBridgeViewFrame. The frame map is not checked here;
 * whether it is acceptable is decided by the view's setFrame.
 */
package app.bridge.tasks;

import app.hybrid.Coerce;
import app.jsbridge.BridgeHandler;
import app.page.bridge.WebPageFragment;
import app.page.bridge.NativeWebView;

import java.util.Map;

public final class SetBridgeViewFrameHandler implements BridgeHandler.ApiHandler {
    public final BridgeViewModule host;

    public SetBridgeViewFrameHandler(BridgeViewModule host) {
        this.host = host;
    }

    @Override
    public final void handle(Map param) {
        String bridgeViewId = Coerce.toStr(param.get("bridgeViewId"));
        if (!host.rejectIfEmpty(param, bridgeViewId, "bridgeViewId\u4e0d\u80fd\u4e3a\u7a7a!")) {
            Map<String, Object> frame = Coerce.toMap(param.get("frame"));
            WebPageFragment fragment = host.getHost();
            NativeWebView webView = fragment != null ? fragment.webView : null;
            if (!host.rejectIfNullWithCode(param, webView, "\u73af\u5883\u9519\u8bef1002", -7)) {
                // The request map is passed twice: once to postRunnable and once as the task's
                // callback for its own fail reply.
                host.postRunnable(param, "setBridgeViewFrame", new SetBridgeViewFrameTask(host, webView, bridgeViewId, frame, param));
            }
        }
    }

}
