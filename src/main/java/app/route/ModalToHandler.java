/*
 * Bridge handler for modalTo. It checks that a page host and a current page exist, resolves the
 * url against the current page, and posts a task that calls openModal on the host with a new
 * parameter map. Each missing piece stops the call with its own code: -5 for the host, -6 for the
 * page, -1 for the URL.
 */
package app.route;

import app.jsbridge.BridgeHandler;
import app.page.bridge.PageTreeLayout;
import app.page.bridge.WebPage;
import app.util.collection.ParamMap;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public final class ModalToHandler implements BridgeHandler.ApiHandler {
    public final JsBridge bridge;

    public ModalToHandler(JsBridge jsBridge) {
        this.bridge = jsBridge;
    }

    @Override // app.jsbridge.BridgeHandler.ApiHandler
    public final void handle(Map<String, Object> map) {
        JsBridge jsBridge = this.bridge;
        PageTreeLayout pageNavigator = jsBridge.getPageHost();
        if (!this.bridge.rejectIfNullWithCode(map, pageNavigator, "环境错误1000", -5)) {
            JsBridge jsBridge2 = this.bridge;
            WebPage page = jsBridge2.getPage();
            if (!this.bridge.rejectIfNullWithCode(map, page, "环境错误1001", -6)) {
                // resolveUrl receives the raw url value from the call, so relative addresses
                // resolve against the calling page. A null result ends the call with code -1.
                URL resolveUrl = page.resolveUrl(map.get("url"));
                if (!this.bridge.rejectIfNullWithCode(map, resolveUrl, "url不能为空!", -1)) {
                    // Builds a separate map under native key names: URL holds the resolved URL,
                    // canGoBack becomes CAN_GO_BACK, and allowDoublePush becomes
                    // PARAMS_ALLOW_DOUBLE_PUSH. SHOW_NAVIGATION, PAGE_TYPE and PAGE_CUSTOM_PARAMS
                    // keep their names.
                    HashMap hashMap = new HashMap();
                    hashMap.put("URL", resolveUrl);
                    ParamMap.copyIfPresent(hashMap, "SHOW_NAVIGATION", map, "SHOW_NAVIGATION");
                    ParamMap.copyIfPresent(hashMap, "CAN_GO_BACK", map, "canGoBack");
                    ParamMap.copyIfPresent(hashMap, "PARAMS_ALLOW_DOUBLE_PUSH", map, "allowDoublePush");
                    ParamMap.copyIfPresent(hashMap, "PAGE_TYPE", map, "PAGE_TYPE");
                    ParamMap.copyIfPresent(hashMap, "PAGE_CUSTOM_PARAMS", map, "PAGE_CUSTOM_PARAMS");
                    // The lambda captures pageNavigator and hashMap, so openModal later runs with
                    // the values fixed at this point.
                    this.bridge.postRunnable(map, "modalTo", () -> pageNavigator.openModal(hashMap));
                }
            }
        }
    }
}
