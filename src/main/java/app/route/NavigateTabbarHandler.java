/*
 * Bridge handler for navigateToTabbar: it reads tabIndex from the call and posts a SwitchTabTask
 * for the page host.
 */
package app.route;

import app.hybrid.Coerce;
import app.jsbridge.BridgeHandler;
import app.page.bridge.PageTreeLayout;

import java.util.Map;

public final class NavigateTabbarHandler implements BridgeHandler.ApiHandler {
    public final JsBridge bridge;

    public NavigateTabbarHandler(JsBridge jsBridge) {
        this.bridge = jsBridge;
    }

    @Override // app.jsbridge.BridgeHandler.ApiHandler
    public final void handle(Map<String, Object> map) {
        JsBridge jsBridge = this.bridge;
        PageTreeLayout pageNavigator = jsBridge.getPageHost();
        if (!this.bridge.rejectIfNullWithCode(map, pageNavigator, "环境错误1000", -5)) {
            // tabIndex is coerced with -1 as the fallback, and the task later passes its int value
            // to switchToTabIndex. No url is read or resolved for this call.
            this.bridge.postRunnable(map, "navigateToTabbar", new SwitchTabTask(pageNavigator, Coerce.toNumberOr(map.get("tabIndex"), -1)));
        }
    }
}
