/*
 * Reads the success and fail callback names and a tab index from a JS bridge call. It then
 * schedules a TabRedDotTask on the main thread with 0 as its third argument.
 */
package app.page.bridge;

import app.jsbridge.BridgeHandler.ApiHandler;
import app.hybrid.Coerce;
import app.hybrid.ThreadUtil;

import java.util.Map;

/**
 * 页面回调类，供js调用可以回调js的成功与失败
 */
public final class RemoveTabRedDotHandler implements ApiHandler {
    public final WebPageBridge bridge;

    public RemoveTabRedDotHandler(WebPageBridge view) {
        this.bridge = view;
    }

    @Override
    public final void handle(Map<String, Object> params) {
        WebPageBridge view = this.bridge;
        String success = Coerce.toStr(params.get("success"));
        String fail = Coerce.toStr(params.get("fail"));
        // The number is truncated by intValue, so 2.7 becomes 2.
        int index = Coerce.toNumber(params.get("index")).intValue();
        ThreadUtil.runOnMain(new TabRedDotTask(view, index, 0, success, fail));
    }
}
