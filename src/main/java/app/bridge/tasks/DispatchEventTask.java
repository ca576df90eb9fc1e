package app.bridge.tasks;

import app.hybrid.Coerce;
import app.page.bridge.NativeWebView;

import java.util.Map;
import java.util.Objects;

public final class DispatchEventTask implements Runnable {
    public final NativeWebView manager;

    public final String bridgeViewId;

    public final Map callbacks;

    public final String eventName;

    public final Map params;

    public DispatchEventTask(NativeWebView manager, String bridgeViewId, Map callbacks, String eventName, Map params) {
        this.manager = manager;
        this.bridgeViewId = bridgeViewId;
        this.callbacks = callbacks;
        this.eventName = eventName;
        this.params = params;
    }

    /**
     * Throws NullPointerException when no view has the given id; SafeRunTask turns it into the fail callback.
     */
    @Override
    public final void run() {
        BridgeView bridgeView = manager.getBridgeView(bridgeViewId);
        // The callback names are read but not used; only the lookup and its null check take effect.
        Coerce.toStr(callbacks.get("success"));
        Coerce.toStr(callbacks.get("fail"));
        Objects.requireNonNull(bridgeView);
    }
}
