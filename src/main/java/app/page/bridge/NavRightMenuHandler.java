/*
 * Bridge handler that sets up the right-hand menu of the navigation bar from script params. It
 * needs a non-empty success value and an attached page, reads title, imageUrl and color, and hands
 * them to an ImageLoadTask on the main thread.
 */
package app.page.bridge;

import app.hybrid.Coerce;
import app.hybrid.ThreadUtil;
import app.jsbridge.BridgeHandler;

import java.util.Map;
import java.util.Objects;

public final class NavRightMenuHandler implements BridgeHandler.ApiHandler {
    public final WebPageBridge host;

    public NavRightMenuHandler(WebPageBridge host) {
        this.host = host;
    }

    @Override
    public final void handle(Map params) {
        WebPageBridge bridge = this.host;
        Objects.requireNonNull(bridge);
        String success = Coerce.toStr(params.get("success"));
        // The handler goes on only when this check returns false; otherwise it stops here after
        // rejecting with code -2.
        if (!bridge.rejectIfEmptyWithCode(params, success, "success不能为空!", -2)) {
            String title = Coerce.toStr(params.get("title"));
            String imageUrl = Coerce.toStr(params.get("imageUrl"));
            // #333333 is the fallback when the params carry no color.
            String color = Coerce.toStrOr(params.get("color"), "#333333");
            WebPageFragment page = bridge.getHost();
            // A missing host page ends the call with code -7, so no image task is queued.
            if (!bridge.rejectIfNullWithCode(params, page, "环境错误1002", -7)) {
                ThreadUtil.runOnMain(new ImageLoadTask(bridge, page, title, imageUrl, color, success));
            }

        }
    }
}
