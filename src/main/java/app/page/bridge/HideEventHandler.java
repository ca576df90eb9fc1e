/*
 * Bridge handler that requires a success callback id before posting a HideEventTask to the main
 * thread.
 */
package app.page.bridge;

import app.hybrid.Coerce;
import app.hybrid.ThreadUtil;
import app.jsbridge.BridgeHandler;

import java.util.Map;

/** 校验success后在主线程执行HideEventTask */
final class HideEventHandler implements BridgeHandler.ApiHandler {
    private final WebPageBridge bridge;

    /*package*/ HideEventHandler(final WebPageBridge b) {
        this.bridge = b;
    }

    @Override
    public void handle(final Map data) {
        final String uuid = Coerce.toStr(data.get("success"));
        // A missing or empty success id is rejected with code -2, so HideEventTask is never
        // created without one.
        if (bridge.rejectIfEmptyWithCode(data, uuid, "success不能为空!", -2)) {
            return;
        }
    
        ThreadUtil.runOnMain(new HideEventTask(bridge, uuid));
    }
}
