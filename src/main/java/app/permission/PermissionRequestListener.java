/*
 * Receives the parsed parameters of a requestPermissions call and queues a PermissionRequestTask
 * for them through ThreadUtil.runOnMain.
 */
package app.permission;

import app.hybrid.ThreadUtil;
import app.jsbridge.BridgeHandler;

import java.util.Map;

public final class PermissionRequestListener implements BridgeHandler.ApiHandler {

    public PermissionRequestListener(PermissionModule module) {
        this.module = module;
    }

    public final PermissionModule module;

    @Override
    public void handle(Map params) {
        PermissionModule module = this.module;
        ThreadUtil.runOnMain(new PermissionRequestTask(module, params));
    }
}
