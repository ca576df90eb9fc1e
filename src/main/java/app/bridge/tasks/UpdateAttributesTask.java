package app.bridge.tasks;

import app.page.bridge.NativeWebView;

import java.util.Map;

public final class UpdateAttributesTask implements Runnable {
    public final NativeWebView manager;

    public final String bridgeViewId;

    public final Map attributes;

    public UpdateAttributesTask(NativeWebView manager, String bridgeViewId, Map attributes) {
        this.manager = manager;
        this.bridgeViewId = bridgeViewId;
        this.attributes = attributes;
    }

    /**
     * Throws if no view has the given id; the handler posts it through SafeRunTask, which answers fail.
     */
    @Override
    public final void run() {
        manager.getBridgeView(bridgeViewId).updateAttributes(attributes);
    }

}
