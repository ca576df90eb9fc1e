/*
 * Handles the mediaPlayerPause bridge call: it requires a non-empty target and a web view on the
 * host fragment, then hands the pause to PauseTask on the main thread with the success and fail
 * arguments.
 */
package app.page.bridge;

import app.hybrid.Coerce;
import app.hybrid.ThreadUtil;
import app.jsbridge.BridgeHandler;

import java.util.Map;

public final class MediaPauseCallback implements BridgeHandler.ApiHandler {
    public final WebPageBridge bridge;

    public MediaPauseCallback(WebPageBridge webPageBridge) {
        this.bridge = webPageBridge;
    }

    @Override // app.jsbridge.BridgeHandler.ApiHandler
    public final void handle(Map map) {
        BridgeHandler bridgeHandler = this.bridge;
        String target = Coerce.toStr(map.get("target"));
        if (!bridgeHandler.rejectIfEmpty(map, target, "target\u4e0d\u80fd\u4e3a\u7a7a!")) {
            String success = Coerce.toStr(map.get("success"));
            String fail = Coerce.toStr(map.get("fail"));
            WebPageFragment videoPage = bridgeHandler.getHost();
            NativeWebView playerView;
            if (videoPage != null) {
                playerView = videoPage.webView;
            } else {
                playerView = null;
            }
            // A missing host and a host without a web view both end here, rejected with code -7.
            if (!bridgeHandler.rejectIfNullWithCode(map, playerView, "\u73af\u5883\u9519\u8bef1002", -7)) {
                ThreadUtil.runOnMain(new PauseTask(playerView, target, success, fail));
            }
        }
    }
}
