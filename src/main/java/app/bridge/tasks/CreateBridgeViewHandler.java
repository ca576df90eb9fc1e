/*
 * Validates a create-bridge-view request and hands the creation to the main thread. The class name
 * and event handler name must be non-empty and the host fragment must have a web view. The task
 * then receives the raw request map as its callback target.
 */
package app.bridge.tasks;

import app.hybrid.Coerce;
import app.hybrid.ThreadUtil;
import app.jsbridge.BridgeHandler;
import app.page.bridge.NativeWebView;
import app.page.bridge.WebPageFragment;

import java.util.Map;

public final class CreateBridgeViewHandler implements BridgeHandler.ApiHandler {

    public final BridgeViewModule host;

    public CreateBridgeViewHandler(BridgeViewModule host) {
        this.host = host;
    }

    @Override
    public final void handle(Map param) {
        String bridgeViewClass = Coerce.toStr(param.get("bridgeViewClass"));
        // A true result from a reject call ends handling, so processing stops at the first missing
        // value and later fields are never read.
        if (!host.rejectIfEmpty(param, bridgeViewClass, "bridgeViewClass\u4e0d\u80fd\u4e3a\u7a7a!")) {
            String eventHandlerName = Coerce.toStr(param.get("onNativeViewEvent"));
            if (!host.rejectIfEmpty(param, eventHandlerName, "onNativeViewEvent\u4e0d\u80fd\u4e3a\u7a7a!")) {
                Map<String, Object> params = Coerce.toMap(param.get("bridgeViewParams"));
                Map<String, Object> attributes = Coerce.toMap(param.get("updateAttributes"));
                WebPageFragment fragment = host.getHost();
                NativeWebView webView = fragment != null ? fragment.webView : null;
                if (!host.rejectIfNullWithCode(param, webView, "\u73af\u5883\u9519\u8bef1002", -7)) {
                    // Unlike the frame, attribute and event handlers, this goes straight to
                    // runOnMain instead of host.postRunnable, and the task reports a null creation
                    // result itself.
                    ThreadUtil.runOnMain(new CreateBridgeViewTask(host, webView, bridgeViewClass, eventHandlerName, params, attributes, param));
                }
            }
        }
    }

}
