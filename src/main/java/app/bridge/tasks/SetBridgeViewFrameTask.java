/*
 * Applies a frame map to the bridge view with the given id. A false result from setFrame sends a
 * fail reply with an error message. A true result sends nothing from this task.
 */
package app.bridge.tasks;

import app.jsbridge.BridgeHandler;
import app.page.bridge.NativeWebView;

import java.util.Map;

public final class SetBridgeViewFrameTask implements Runnable {
    public final BridgeViewModule host;

    public final NativeWebView manager;

    public final String bridgeViewId;

    public final Map frame;

    public final Map callback;

    public SetBridgeViewFrameTask(BridgeViewModule host, NativeWebView manager, String bridgeViewId, Map frame, Map callback) {
        this.host = host;
        this.manager = manager;
        this.bridgeViewId = bridgeViewId;
        this.frame = frame;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The module is used through its BridgeHandler type to reach failWith.
        BridgeHandler handler = host;
        // Throws if the id matches no view; the handler posts it through SafeRunTask, which answers fail.
        if (!manager.getBridgeView(bridgeViewId).setFrame(frame)) {
            handler.failWith(callback, "setBridgeViewFrame\u53c2\u6570\u5f02\u5e38\uff01");
        }
    }

}
