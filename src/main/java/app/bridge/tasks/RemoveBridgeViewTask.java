/*
 * Detaches a bridge view from the web view and drops it from the id map. An absent map or an
 * unknown id makes the call a no-op, so removing the same id again does nothing after the first
 * time.
 */
package app.bridge.tasks;

import app.page.bridge.NativeWebView;

import java.util.HashMap;

public final class RemoveBridgeViewTask implements Runnable {
    public final NativeWebView manager;

    public final String bridgeViewId;

    public RemoveBridgeViewTask(NativeWebView manager, String bridgeViewId) {
        this.manager = manager;
        this.bridgeViewId = bridgeViewId;
    }

    @Override
    public final void run() {
        HashMap<String, BridgeView> bridgeViews = manager.bridgeViews;
        if (bridgeViews != null) {
            BridgeView bridgeView = bridgeViews.get(bridgeViewId);
            if (bridgeView != null) {
                manager.removeView(bridgeView);
                bridgeViews.remove(bridgeViewId);
            }
        }
    }

}
