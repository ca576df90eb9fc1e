package app.page.bridge;

/**
 * Tab click listener bound to a host callback.
 */
public final class BridgeListener implements TabPage.TabClickListener {
    public final HostCallback hostCallback;

    public BridgeListener(HostCallback hostCallback) {
        this.hostCallback = hostCallback;
    }
}
