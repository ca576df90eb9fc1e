/*
 * Bridge handler that checks target and finds the host fragment's web view. It then posts a
 * ClosePlayerTask to the main thread, which releases the player and reports through the success or
 * fail id.
 */
package app.page.bridge;

import app.hybrid.Coerce;
import app.hybrid.ThreadUtil;
import app.jsbridge.BridgeHandler;

import java.util.Map;

/**
 * 校验target后在当前标签的WebView上执行ClosePlayerTask
 */

final class TargetActionCallback implements BridgeHandler.ApiHandler {
    private final WebPageBridge bridge;

    /*package*/ TargetActionCallback(final WebPageBridge b) {
        this.bridge = b;
    }
    
    @Override
    public void handle(final Map data) {
        final String target = Coerce.toStr(data.get("target"));
        if (bridge.rejectIfEmpty(data, target, "target不能为空!")) {
            return;
        }
        final String success = Coerce.toStr(data.get("success"));
        final String fail = Coerce.toStr(data.get("fail"));
        
        final WebPageFragment self = bridge.getHost();
        final NativeWebView webView = (self == null) ? null : self.webView;
        if (bridge.rejectIfNullWithCode(data, webView, "环境错误1002", -7)) {
            return;
        }
        // The success and fail ids fill ClosePlayerTask's eventName and payload slots, which
        // postEvaluation uses as its callbacks.
        ThreadUtil.runOnMain(new ClosePlayerTask(webView, target, success, fail));
    }
}
