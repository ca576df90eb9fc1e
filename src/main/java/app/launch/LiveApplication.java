/*
 * Runs the base application start-up first, then registers the lgLiveCenter bridge factory with
 * BridgeRegistry.
 */
package app.launch;

import app.jsbridge.BridgeRegistry;
import app.main.EduerApp;

public class LiveApplication extends EduerApp {
    @Override
    public void onCreate() {
        super.onCreate();
        BridgeRegistry.register(new LiveCenterModule.Factory());
    }
}
