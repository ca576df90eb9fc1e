/*
 * Handles unregisterBroadcastObserver by posting an UnregisterObserverTask to the main thread, the
 * same thread that registers observers.
 */
package app.jsbridge;

import app.hybrid.ThreadUtil;

import java.util.Map;

public final class UnregisterObserverCallback implements BridgeHandler.ApiHandler {
    public final CoreJsBridge owner;

    public UnregisterObserverCallback(CoreJsBridge owner) {
        this.owner = owner;
    }

    @Override
    public final void handle(Map params) {
        ThreadUtil.runOnMain(new UnregisterObserverTask(owner, params));
    }
}
