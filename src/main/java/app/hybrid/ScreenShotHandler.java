/*
 * Bridge handler that checks a screenshot request for a success callback, with code -2, before
 * posting a capture task to the main thread. Type "app" posts a CaptureViewTask, and any other
 * type posts a LaunchScreenShotTask. Both tasks report through a ScreenshotCallback built from the
 * bridge and the request.
 */
package app.hybrid;

import app.screenshot.CaptureViewTask;
import app.screenshot.LaunchScreenShotTask;
import app.screenshot.ScreenShotHelper;
import app.jsbridge.BridgeHandler;

import java.util.Map;

public final class ScreenShotHandler implements BridgeHandler.ApiHandler {

    public final UtilBridge bridge;

    public ScreenShotHandler(UtilBridge bridge) {
        super();
        this.bridge = bridge;
    }

    @Override
    public final void handle(Map reqParams) {
        UtilBridge h = bridge;
        if (!h.rejectIfEmptyWithCode(reqParams, Coerce.toStr(reqParams.get("success")), "success不能为空!", -2)) {
            String type = Coerce.toStr(reqParams.get("type"));
            ScreenshotCallback cb = new ScreenshotCallback(h, reqParams);
            // The type is coerced to a string first, so a request with no type takes the launch
            // branch.
            if ("app".equals(type)) {
                // 触发 ScreenShotHelper 的类初始化
                String helperTag = ScreenShotHelper.tag;
                CaptureViewTask task = new CaptureViewTask(cb);
                ThreadUtil.mainHandler.post(task);
            } else {
                // 触发 ScreenShotHelper 的类初始化
                String helperTag = ScreenShotHelper.tag;
                LaunchScreenShotTask task = new LaunchScreenShotTask(cb);
                ThreadUtil.mainHandler.post(task);
            }
        }
    }

}
