/*
 * Bridge handler for full-screen requests. It checks target and fullScreen, then finds the host
 * fragment's web view. The actual change is posted to the main thread as a SetFullScreenTask,
 * together with the success and fail callback ids.
 */
package app.page.bridge;

import app.hybrid.Coerce;
import app.hybrid.ThreadUtil;
import app.jsbridge.BridgeHandler;

import java.util.Map;

/**
 * 校验target和fullScreen后在当前标签的WebView上执行SetFullScreenTask
 */

final class FullScreenCallback implements BridgeHandler.ApiHandler {
    private final WebPageBridge bridge;

    /*package*/ FullScreenCallback(final WebPageBridge b) {
        this.bridge = b;
    }
    
    @Override
    public void handle(final Map data) {
        final String target = Coerce.toStr(data.get("target"));
        if (bridge.rejectIfEmpty(data, target, "target不能为空!")) {
            return;
        }
        final Boolean fullScreen = Coerce.toBooleanOr(data.get("fullScreen"), null);
        // A missing or non-boolean fullScreen value is rejected, so SetFullScreenTask never receives
        // null.
        if (bridge.rejectIfNull(data, fullScreen, "fullScreen不能为空!")) {
            return;
        }
        final String success = Coerce.toStr(data.get("success"));
        final String fail = Coerce.toStr(data.get("fail"));
        
        final WebPageFragment self = bridge.getHost();
        final NativeWebView webView = (self == null) ? null : self.webView;
        // webView is null both when there is no host and when the host has no web view; either
        // case is rejected with code -7.
        if (bridge.rejectIfNullWithCode(data, webView, "环境错误1002", -7)) {
            return;
        }
        // The bridge call may come from a non-UI thread, so the view work is posted to the main
        // thread.
        ThreadUtil.runOnMain(new SetFullScreenTask(webView, target, fullScreen, success, fail));
    }
}
