/*
 * Bridge handler for closePage: it looks up the fragment hosting the calling page and posts a
 * CloseCurrentPageTask for that fragment.
 */
package app.route;

import app.jsbridge.BridgeHandler;
import app.page.bridge.WebPageFragment;

import java.util.Map;

public final class CloseHandler implements BridgeHandler.ApiHandler {
    public final JsBridge bridge;

    public CloseHandler(JsBridge jsBridge) {
        this.bridge = jsBridge;
    }

    @Override // app.jsbridge.BridgeHandler.ApiHandler
    public final void handle(Map<String, Object> map) {
        JsBridge jsBridge = this.bridge;
        WebPageFragment webPageFragment = jsBridge.getHost();
        // When the fragment is null the check returns true with code -7, and no task is posted.
        if (!this.bridge.rejectIfNullWithCode(map, webPageFragment, "环境错误1002", -7)) {
            this.bridge.postRunnable(map, "closePage", new CloseCurrentPageTask(webPageFragment));
        }
    }
}
