/*
 * Receives the getLocation call from the bridge and moves the actual location work onto the main
 * thread by posting a LocationRequester.
 */
package app.location;

import app.hybrid.ThreadUtil;
import app.jsbridge.BridgeHandler;

import java.util.Map;

final class LocationJsCallback implements BridgeHandler.ApiHandler {
    private final LocationBridge bridge;

    LocationJsCallback(LocationBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void handle(Map params) {
        final LocationBridge bridge = this.bridge;

        // 下面的主要代码要在来自主线程执行.
        final Runnable locationTask = new LocationRequester(bridge, params);

        ThreadUtil.runOnMain(locationTask);
    }
}
