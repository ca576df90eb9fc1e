/*
 * Handles the bridge call that supplies a "success" callback id. When the bridge's empty check
 * does not reject the value with code -2, it posts a PageLoadedTask to the main thread.
 */
package app.page.bridge;

import app.hybrid.Coerce;
import app.hybrid.ThreadUtil;
import app.jsbridge.BridgeHandler;

import java.util.Map;

public final class PageDidLoadHandler implements BridgeHandler.ApiHandler {
    public final WebPageBridge handler;

    @Override
    public final void handle(Map param) {
        String success = Coerce.toStr(param.get("success"));
        // Registration happens only when this check returns false.
        if (!this.handler.rejectIfEmptyWithCode(param, success, "success\u4e0d\u80fd\u4e3a\u7a7a!", -2)) {
            ThreadUtil.runOnMain(new PageLoadedTask(this.handler, success));
        }
    }

    public PageDidLoadHandler(WebPageBridge fragmentApi) {
        this.handler = fragmentApi;
    }
}
