/*
 * Bridge handler for dismiss: it fetches the page host and posts a DismissTask that calls
 * dismissPage on it.
 */
package app.route;

import app.jsbridge.BridgeHandler;
import app.page.bridge.PageTreeLayout;

import java.util.Map;

public final class DismissHandler implements BridgeHandler.ApiHandler {
    public final JsBridge bridge;

    public DismissHandler(JsBridge jsBridge) {
        this.bridge = jsBridge;
    }

    @Override // app.jsbridge.BridgeHandler.ApiHandler
    public final void handle(Map<String, Object> map) {
        JsBridge jsBridge = this.bridge;
        PageTreeLayout pageNavigator = jsBridge.getPageHost();
        // A null host stops the call with code -5. The host is captured here, not when the task
        // runs.
        if (!this.bridge.rejectIfNullWithCode(map, pageNavigator, "环境错误1000", -5)) {
            this.bridge.postRunnable(map, "dismiss", new DismissTask(pageNavigator));
        }
    }
}
