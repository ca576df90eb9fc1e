/*
 * Bridge handler that validates a compressPicture request and starts a CompressPictureTask for it
 * only when both url and success pass their checks.
 */
package app.hybrid;

import app.jsbridge.BridgeHandler;

import java.util.Map;

public final class CompressPictureCallback implements BridgeHandler.ApiHandler {

    public final UtilBridge bridge;

    public CompressPictureCallback(UtilBridge bridge) {
        super();
        this.bridge = bridge;
    }

    @Override
    public final void handle(Map reqParams) {
        UtilBridge h = bridge;
        String url = Coerce.toStr(reqParams.get("url"));
        // url is checked first; when that check returns true, the success check with code -2 is
        // never reached.
        if (!h.rejectIfEmptyWithCode(reqParams, url, "url不能为空!", -1)) {
            if (!h.rejectIfEmptyWithCode(reqParams, Coerce.toStr(reqParams.get("success")), "success不能为空!", -2)) {
                CompressPictureTask task = new CompressPictureTask(h, "compressPicture", url, reqParams);
                task.start();
            }
        }
    }

}
