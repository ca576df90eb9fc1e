/*
 * Handles registerBroadcastObserver by posting a RegisterObserverTask to the main thread, where
 * the observers map is also edited by unregister.
 */
package app.jsbridge;

import app.hybrid.ThreadUtil;

import java.util.Map;

public final class RegisterObserverCallback implements BridgeHandler.ApiHandler {
    public final CoreJsBridge owner;

    public RegisterObserverCallback(CoreJsBridge owner) {
        this.owner = owner;
    }

    @Override
    public final void handle(Map params) {
        ThreadUtil.runOnMain(new RegisterObserverTask(owner, params));
    }
}
