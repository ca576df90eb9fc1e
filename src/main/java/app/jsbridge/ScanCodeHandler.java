/*
 * Handles its API call by posting a CameraPermissionTask to the main thread with the call's
 * params.
 */
package app.jsbridge;

import app.hybrid.ThreadUtil;

import java.util.Map;

public final class ScanCodeHandler implements BridgeHandler.ApiHandler {
    public final AbilityBridge owner;

    public ScanCodeHandler(AbilityBridge owner) {
        this.owner = owner;
    }

    @Override
    public final void handle(Map params) {
        ThreadUtil.runOnMain(new CameraPermissionTask(owner, params));
    }
}
