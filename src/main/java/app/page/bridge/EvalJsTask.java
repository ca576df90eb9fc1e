/*
 * Runs a script in the wrapped WebView with a "javascript: " prefix and hands any result to
 * ScriptResultCallback.INSTANCE. A throwable from the call is logged and does not escape run.
 */
package app.page.bridge;

import app.hybrid.Logger;

public final class EvalJsTask implements Runnable {
    public final NativeWebView webView;
    public final String script;

    public EvalJsTask(NativeWebView webView, String script) {
        this.webView = webView;
        this.script = script;
    }

    @Override
    public final void run() {
        NativeWebView webView = this.webView;
        String script = this.script;
        try {
            webView.webView.evaluateJavascript("javascript: " + script, ScriptResultCallback.INSTANCE);
        } catch (Throwable e) {
            Logger.logException(NativeWebView.TAG, "", e);
        }
    }
}
