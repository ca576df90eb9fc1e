/*
 * Bridge handler for seeking where both target and seekSecond are required. After the host
 * fragment's web view is found, a SeekTask is posted to the main thread with the callback ids.
 * SeekCommand therefore always receives a non-null seconds value.
 */
package app.page.bridge;

import app.hybrid.Coerce;
import app.hybrid.ThreadUtil;
import app.jsbridge.BridgeHandler;

import java.util.Map;

/**
 * 校验target和seekSecond后在当前标签的WebView上执行SeekTask
 */

final class ValidatedSeekCallback implements BridgeHandler.ApiHandler {
    private final WebPageBridge bridge;

    /*package*/ ValidatedSeekCallback(final WebPageBridge b) {
        this.bridge = b;
    }
    
    @Override
    public void handle(final Map data) {
        final String target = Coerce.toStr(data.get("target"));
        if (bridge.rejectIfEmpty(data, target, "target不能为空!")) {
            return;
        }
        final Number seconds = Coerce.toNumberOr(data.get("seekSecond"), null);
        // Unlike SeekCallback, a missing or non-numeric seekSecond is rejected here before
        // anything is posted.
        if (bridge.rejectIfNull(data, seconds, "seekSecond不能为空!")) {
            return;
        }
        final String success = Coerce.toStr(data.get("success"));
        final String fail = Coerce.toStr(data.get("fail"));
        
        final WebPageFragment self = bridge.getHost();
        final NativeWebView webView = (self == null) ? null : self.webView;
        if (bridge.rejectIfNullWithCode(data, webView, "环境错误1002", -7)) {
            return;
        }
        // The web view and its player are touched only in the posted task, on the main thread.
        ThreadUtil.runOnMain(new SeekTask(webView, target, seconds, success, fail));
    }
}
