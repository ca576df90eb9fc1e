/*
 * Handles broadcastNotification by posting a BroadcastNotificationTask to the main thread, where
 * the name is checked and listeners are notified.
 */
package app.jsbridge;

import app.hybrid.ThreadUtil;

import java.util.Map;

public final class BroadcastCallback implements BridgeHandler.ApiHandler {
    public final CoreJsBridge owner;

    public BroadcastCallback(CoreJsBridge owner) {
        this.owner = owner;
    }

    @Override
    public final void handle(Map params) {
        ThreadUtil.runOnMain(new BroadcastNotificationTask(owner, params));
    }
}
