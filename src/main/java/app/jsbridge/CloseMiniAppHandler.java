/*
 * Handles closeMiniApp by posting FinishActivityTask to the main thread through postRunnable.
 */
package app.jsbridge;

import java.util.Map;

public final class CloseMiniAppHandler implements BridgeHandler.ApiHandler {
    public final AbilityBridge bridge;

    @Override
    public final void handle(Map map) {
        this.bridge.postRunnable(map, "closeMiniApp", FinishActivityTask.INSTANCE);
    }

    public CloseMiniAppHandler(AbilityBridge bridge) {
        this.bridge = bridge;
    }
}
