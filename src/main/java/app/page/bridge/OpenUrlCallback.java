/*
 * Bridge handler for the open-url request. It checks url and target, then finds the host
 * fragment's web view. The whole request map is then posted to the main thread as an
 * ElementRectRunnable.
 */
package app.page.bridge;

import app.hybrid.Coerce;
import app.hybrid.ThreadUtil;
import app.jsbridge.BridgeHandler;

import java.util.Map;

/**
 * 校验url和target后在当前标签的WebView上执行ElementRectRunnable
 */

final class OpenUrlCallback implements BridgeHandler.ApiHandler {
    private final WebPageBridge bridge;

    /*package*/ OpenUrlCallback(final WebPageBridge b) {
        this.bridge = b;
    }
    
    @Override
    public void handle(final Map data) {
        final String url = Coerce.toStr(data.get("url"));
        // An empty url is rejected with code -1. An empty target goes through rejectIfEmpty, which
        // takes no explicit code.
        if (bridge.rejectIfEmptyWithCode(data, url, "url不能为空!", -1)) {
            return;
        }
        final String target = Coerce.toStr(data.get("target"));
        if (bridge.rejectIfEmpty(data, target, "target不能为空!")) {
            return;
        }
        
        
        final WebPageFragment self = bridge.getHost();
        final NativeWebView webView = (self == null) ? null : self.webView;
        if (bridge.rejectIfNullWithCode(data, webView, "环境错误1002", -7)) {
            return;
        }
        // The original data map goes along unchanged, so the runnable reads its own fields and
        // callbacks from it.
        ThreadUtil.runOnMain(new ElementRectRunnable(webView, target, data));
    }
}
