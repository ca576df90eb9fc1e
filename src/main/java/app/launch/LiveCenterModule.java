/*
 * Defines a JS bridge module published under the name "lgLiveCenter" with an empty method list;
 * BridgeRegistry receives the Factory, which builds one module per JsBridge host.
 */
package app.launch;

import app.jsbridge.BridgeDescriptor;
import app.jsbridge.BridgeHandler;
import app.jsbridge.JsBridge;

public class LiveCenterModule extends BridgeHandler {

    public static class Factory implements BridgeDescriptor {
        @Override
        public BridgeHandler createBridge(JsBridge host) {
            return new LiveCenterModule(host);
        }

        @Override
        public String getName() {
            return "lgLiveCenter";
        }

        @Override
        public Object[] getMethods() {
            return new Object[0];
        }
    }

    /**
     * Private, so instances come only from Factory.createBridge.
     */
    private LiveCenterModule(JsBridge host) {
        super(host);
    }
}
