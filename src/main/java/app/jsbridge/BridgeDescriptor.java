/*
 * Declares a bridge module's contract: its JS interface name, the list of exported methods, and a
 * factory that builds one handler per JsBridge.
 */
package app.jsbridge;

public interface BridgeDescriptor {

    public static class ExportConfig {
        public String exposedName = "";
        public String namespace = "lg";
        public String nativeName = "";
    }

    BridgeHandler createBridge(JsBridge bridge);

    String getName();

    Object[] getMethods();
}
