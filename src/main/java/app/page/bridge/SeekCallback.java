/*
 * Bridge handler for seeking. Only target is required; seekSecond may be missing. After the host
 * fragment's web view is found, a SeekPlayTask is posted to the main thread with the callback ids.
 */
package app.page.bridge;

import app.hybrid.Coerce;
import app.hybrid.ThreadUtil;
import app.jsbridge.BridgeHandler;

import java.util.Map;

/**
 * 校验target后在当前标签的WebView上执行SeekPlayTask，seekSecond可为空
 */

final class SeekCallback implements BridgeHandler.ApiHandler {
    private final WebPageBridge bridge;

    /*package*/ SeekCallback(final WebPageBridge b) {
        this.bridge = b;
    }
    
    @Override
    public void handle(final Map data) {
        final String target = Coerce.toStr(data.get("target"));
        if (bridge.rejectIfEmpty(data, target, "target不能为空!")) {
            return;
        }
        // When seekSecond is missing or not a number, null is passed onward; ValidatedSeekCallback
        // rejects that case instead.
        final Number seconds = Coerce.toNumberOr(data.get("seekSecond"), null);
        final String success = Coerce.toStr(data.get("success"));
        final String fail = Coerce.toStr(data.get("fail"));
        
        final WebPageFragment self = bridge.getHost();
        final NativeWebView webView = (self == null) ? null : self.webView;
        if (bridge.rejectIfNullWithCode(data, webView, "环境错误1002", -7)) {
            return;
        }
        // Posted to the main thread because SeekPlayTask works on the web view and its player.
        ThreadUtil.runOnMain(new SeekPlayTask(webView, target, seconds, success, fail));
    }
}
