package app.bridge.storage;

import app.jsbridge.BridgeDescriptor;
import app.jsbridge.BridgeHandler;
import app.jsbridge.JsBridge;

public class StorageModule extends BridgeHandler {

    /**
     * Descriptor for the JS bridge named "lgEMStorage". getMethods returns an empty array, so it
     * lists no methods.
     */
    public static class Factory implements BridgeDescriptor {
        @Override
        public BridgeHandler createBridge(JsBridge host) {
            return new StorageModule(host);
        }

        @Override
        public String getName() {
            // The page reaches this bridge under this name.
            return "lgEMStorage";
        }

        @Override
        public Object[] getMethods() {
            return new Object[0];
        }
    }

    /**
     * Private, so instances come only from Factory.createBridge.
     */
    private StorageModule(JsBridge host) {
        super(host);
    }
}
