/*
 * Reads the web view's current vertical scroll offset and its JsBridge, then runs
 * lg.getElementRect with the selector inside the page. RectCallback receives the script result
 * along with that offset, the bridge and the caller's params.
 */
package app.page.bridge;

import app.jsbridge.JsBridge;

import java.util.Map;

public final class ElementRectRunnable implements Runnable {
    public final NativeWebView host;
    public final String selector;
    public final Map params;

    public ElementRectRunnable(NativeWebView host, String selector, Map params) {
        this.host = host;
        this.selector = selector;
        this.params = params;
    }

    @Override
    public final void run() {
        NativeWebView webHost = this.host;
        String elementSelector = this.selector;
        Map callParams = this.params;
        // The offset is read before the asynchronous evaluation starts, so RectCallback gets the
        // scroll position at the moment of the request.
        int scrollY = webHost.webView.getScrollY();
        JsBridge bridge = webHost.jsContextRef.get();
        webHost.webView.evaluateJavascript("lg.getElementRect('" + elementSelector + "')", new RectCallback(webHost, scrollY, bridge, callParams));
    }
}
