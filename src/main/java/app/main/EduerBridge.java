/*
 * Exposes a JavaScript-callable bridge named "eduerBridge". BridgeProvider builds one EduerBridge
 * per JsBridge host, and it is the only way to construct one because the constructor is private.
 * getMethods lists the single annotated method by name.
 */
package app.main;

import android.webkit.JavascriptInterface;

import app.hybrid.Coerce;
import app.jsbridge.BridgeDescriptor;
import app.jsbridge.BridgeHandler;
import app.jsbridge.JsBridge;

/**
 * 宿主数据桥
 */
public class EduerBridge extends BridgeHandler {
    /**
     * 获取网络请求地址
     */
    @JavascriptInterface
    public String getDNAHost(String para) {
        Boolean debugMode = AppConfig.debugMode;
        String value = null;
        return Coerce.toStr(value);
    }

    private EduerBridge(JsBridge host) {
        super(host);
    }

    public static class BridgeProvider implements BridgeDescriptor {
        @Override
        public BridgeHandler createBridge(JsBridge host) {
            return new EduerBridge(host);
        }

        @Override
        public String getName() {
            return "eduerBridge";
        }
        @Override
        public Object[] getMethods() {
            return new Object[]{
                "getDNAHost",
            };
        }
    }
}
