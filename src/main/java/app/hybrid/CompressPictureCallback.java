package app.hybrid;

import app.jsbridge.BridgeHandler;

import java.util.Map;

public final class CompressPictureCallback implements BridgeHandler.ApiHandler {

    public final JsBridge bridge;

    public CompressPictureCallback(JsBridge bridge) {
        super();
        this.bridge = bridge;
    }

    @Override
    public final void handle(Map reqParams) {
        JsBridge h = bridge;
        String url = CommonUtils.toStr(reqParams.get("url"));
        if (!h.rejectIfEmptyWithCode(reqParams, url, "url不能为空!", -1)) {
            if (!h.rejectIfEmptyWithCode(reqParams, CommonUtils.toStr(reqParams.get("success")), "success不能为空!", -2)) {
                CompressPictureTask task = new CompressPictureTask(h, "compressPicture", url, reqParams);
                task.start();
            }
        }
    }

}
