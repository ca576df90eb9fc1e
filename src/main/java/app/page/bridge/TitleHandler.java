/*
 * Bridge handler that reads title from the script params and sets it as the hosting page's title
 * on the main thread. It rejects the call with code -7 when no page is attached.
 */
package app.page.bridge;

import app.hybrid.Coerce;
import app.hybrid.ThreadUtil;
import app.jsbridge.BridgeHandler;

import java.util.Map;
import java.util.Objects;

public final class TitleHandler implements BridgeHandler.ApiHandler {
    public final WebPageBridge host;

    public TitleHandler(WebPageBridge host) {
        this.host = host;
    }

    @Override
    public final void handle(Map params) {
        BridgeHandler bridge = this.host;
        Objects.requireNonNull(bridge);
        String title = Coerce.toStr(params.get("title"));
        final WebPageFragment page = bridge.getHost();
        if (!bridge.rejectIfNullWithCode(params, page, "环境错误1002", -7)) {
            // The lambda captures title and page; setTitleText runs later on the main thread, not
            // on the bridge's calling thread.
            ThreadUtil.runOnMain(() -> page.setTitleText(title));
        }

    }
}
