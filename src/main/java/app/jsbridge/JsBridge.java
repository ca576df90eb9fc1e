/*
 * Bridges one WebView. The constructor creates one handler per registered descriptor and adds each
 * as a JavaScript interface under its descriptor's name. Handlers hold this bridge weakly, and it
 * holds its page, fragment and web container weakly. All calls into the page go through
 * evaluateJs, which posts script to the main thread. Callbacks are addressed by the ids the page
 * stored in lgCallbacks.
 */
package app.jsbridge;

import android.webkit.WebView;

import app.hybrid.Coerce;
import app.hybrid.ThreadUtil;
import app.page.bridge.NativeWebView;
import app.page.bridge.WebPage;
import app.page.bridge.WebPageFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class JsBridge {
    /**
     * Maps a native key to a long-lived JS callback id; entries are written by
     * BridgeHandler.registerCallback.
     */
    public HashMap<String, String> callbackIds = new HashMap<>();
    public HashMap<String, BridgeHandler> bridges = new HashMap<>();
    public WebPageFragment getHost() {
        return this.host.get();
    }

    public WeakReference<WebPageFragment> host;
    public WebPage getPage() {
        return this.page.get();
    }

    public WeakReference<WebPage> page;

    /**
     * The map argument is not read; modules come from BridgeRegistry.bridges. If the container has
     * no WebView, no handlers are created and dispatchLifecycle reaches none.
     */
    public JsBridge(WebPage page, WebPageFragment fragment, NativeWebView webContainer, Map<String, BridgeDescriptor> map) {
        this.page = new WeakReference<>(page);
        this.host = new WeakReference<>(fragment);
        this.webContainer = new WeakReference<>(webContainer);
        this.bridges = new HashMap<>();
        WebView webView = webContainer.getWebView();
        if (webView != null) {
            for (Map.Entry<String, BridgeDescriptor> entry : BridgeRegistry.bridges.entrySet()) {
                String name = entry.getKey();
                BridgeHandler handler = entry.getValue().createBridge(this);
                webView.addJavascriptInterface(handler, name);
                if (handler != null && name != null && this.bridges.get(name) == null) {
                    this.bridges.put(name, handler);
                }
            }
        }
    }

    public WeakReference<NativeWebView> webContainer;

    /**
     * Deleting the entry before the call means the id is gone even if the callback throws. data is
     * inserted as raw JS, so it must be a valid expression such as a JSON object.
     */
    public void runAndRelease(String callbackId, String data) {
        if (Coerce.isEmpty(callbackId)) {
            return;
        }
        evaluateJs(String.format("var tempFunc=lgCallbacks['%s'];if(tempFunc){delete lgCallbacks['%s'];tempFunc(%s);};", callbackId, callbackId, data));
    }

    public void runCallback(String callbackId, String data) {
        if (Coerce.isEmpty(callbackId)) {
            return;
        }
        evaluateJs(String.format("var tempFunc=lgCallbacks['%s'];if(tempFunc){tempFunc(%s);};", callbackId, data));
    }

    public void dispatchLifecycle(BridgeHandler.LifecycleEvent event) {
        for (BridgeHandler onLifecycle : this.bridges.values()) {
            onLifecycle.onLifecycle(event);
        }
    }

    /**
     * Dropped silently when the web container has been collected.
     */
    public void evaluateJs(String str) {
        NativeWebView nativeWebView = this.webContainer.get();
        if (nativeWebView != null) {
            ThreadUtil.runOnMain(new PostEvalJsTask(nativeWebView, str));
        }
    }

    /**
     * Only the "fail" entry is used; a missing or empty id means no callback runs.
     */
    public void invokeFail(Map<String, Object> map, String str) {
        if (map != null) {
            String callbackId = Coerce.toStr(map.get("fail"));
            if (callbackId.length() > 0) {
                runAndRelease(callbackId, str);
            }
        }
    }

    public void invokeSuccess(Map<String, Object> map, String str) {
        if (map != null) {
            String callbackId = Coerce.toStr(map.get("success"));
            if (callbackId.length() > 0) {
                runAndRelease(callbackId, str);
            }
        }
    }
}
