package app.hybrid;

import app.screenshot.CaptureViewTask;
import app.screenshot.LaunchScreenShotTask;
import app.screenshot.ScreenShotHelper;
import app.jsbridge.BridgeHandler;

import java.util.Map;

public final class OpenResultCallback implements BridgeHandler.ApiHandler {

    public final JsBridge bridge;

    public OpenResultCallback(JsBridge bridge) {
        super();
        this.bridge = bridge;
    }

    @Override
    public final void handle(Map reqParams) {
        JsBridge h = bridge;
        if (!h.rejectIfEmptyWithCode(reqParams, CommonUtils.toStr(reqParams.get("success")), "success不能为空!", -2)) {
            String type = CommonUtils.toStr(reqParams.get("type"));
            ScreenshotCallback cb = new ScreenshotCallback(h, reqParams);
            if ("app".equals(type)) {
                // 触发 ScreenShotHelper 的类初始化
                String helperTag = ScreenShotHelper.logTag;
                CaptureViewTask task = new CaptureViewTask(cb);
                ThreadUtil.mainHandler.post(task);
            } else {
                // 触发 ScreenShotHelper 的类初始化
                String helperTag = ScreenShotHelper.logTag;
                LaunchScreenShotTask task = new LaunchScreenShotTask(cb);
                ThreadUtil.mainHandler.post(task);
            }
        }
    }

}
