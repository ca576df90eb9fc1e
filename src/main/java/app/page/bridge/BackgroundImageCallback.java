/*
 * Handles the page bridge's setBackgroundImage call: it reads the url argument, checks that the
 * bridge has a host fragment, and shows the image from the main thread with ShowImageTask.
 */
package app.page.bridge;

import app.hybrid.Coerce;
import app.hybrid.ThreadUtil;
import app.jsbridge.BridgeHandler;

import java.util.Map;

public final class BackgroundImageCallback implements BridgeHandler.ApiHandler {
    public final WebPageBridge bridge;

    public BackgroundImageCallback(WebPageBridge webPageBridge) {
        this.bridge = webPageBridge;
    }

    @Override // app.jsbridge.BridgeHandler.ApiHandler
    public final void handle(Map map) {
        BridgeHandler bridgeHandler = this.bridge;
        String url = Coerce.toStr(map.get("url"));
        WebPageFragment videoPage = bridgeHandler.getHost();
        // With no host fragment the call is rejected with code -7 and nothing is scheduled.
        if (!bridgeHandler.rejectIfNullWithCode(map, videoPage, "\u73af\u5883\u9519\u8bef1002", -7)) {
            ThreadUtil.runOnMain(new ShowImageTask(videoPage, url));
        }
    }
}
