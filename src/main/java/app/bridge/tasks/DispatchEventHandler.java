/*
 * Validates a dispatch-event request and passes it on. It requires a non-empty view id, a
 * non-empty event name and a web view. It then posts a DispatchEventTask through host.postRunnable
 * under the name dispatchEvent.
 */
package app.bridge.tasks;

import app.hybrid.Coerce;
import app.jsbridge.BridgeHandler;
import app.page.bridge.NativeWebView;
import app.page.bridge.WebPageFragment;

import java.util.Map;

public final class DispatchEventHandler implements BridgeHandler.ApiHandler {
    public final BridgeViewModule host;

    public DispatchEventHandler(BridgeViewModule host) {
        this.host = host;
    }

    @Override
    public final void handle(Map param) {
        String bridgeViewId = Coerce.toStr(param.get("bridgeViewId"));
        if (!host.rejectIfEmpty(param, bridgeViewId, "bridgeViewId\u4e0d\u80fd\u4e3a\u7a7a!")) {
            String eventName = Coerce.toStr(param.get("eventName"));
            if (!host.rejectIfEmpty(param, eventName, "eventName\u4e0d\u80fd\u4e3a\u7a7a!")) {
                // The whole request map goes to the task as its callbacks, alongside the
                // separately extracted event name and event params.
                Map<String, Object> eventParams = Coerce.toMap(param.get("eventParams"));
                WebPageFragment fragment = host.getHost();
                NativeWebView webView = fragment != null ? fragment.webView : null;
                if (!host.rejectIfNullWithCode(param, webView, "\u73af\u5883\u9519\u8bef1002", -7)) {
                    host.postRunnable(param, "dispatchEvent", new DispatchEventTask(webView, bridgeViewId, param, eventName, eventParams));
                }
            }
        }
    }

}
