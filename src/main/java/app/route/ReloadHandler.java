/*
 * Bridge handler for reload: it posts a ReloadTask for the fragment hosting the calling page.
 */
package app.route;

import app.jsbridge.BridgeHandler;
import app.page.bridge.WebPageFragment;

import java.util.Map;
import java.util.Objects;

public final class ReloadHandler implements BridgeHandler.ApiHandler {
    public final JsBridge bridge;

    public ReloadHandler(JsBridge jsBridge) {
        this.bridge = jsBridge;
    }

    @Override // app.jsbridge.BridgeHandler.ApiHandler
    public final void handle(Map<String, Object> map) {
        JsBridge jsBridge = this.bridge;
        WebPageFragment webPageFragment = jsBridge.getHost();
        // A null fragment stops the call with code -7.
        if (!this.bridge.rejectIfNullWithCode(map, webPageFragment, "环境错误1002", -7)) {
            Objects.requireNonNull(webPageFragment);
            // The fragment captured here is the one the task acts on.
            this.bridge.postRunnable(map, "reload", new ReloadTask(webPageFragment));
        }
    }
}
