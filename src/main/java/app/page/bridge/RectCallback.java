package app.page.bridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;

import app.hybrid.JsonUtils;
import app.hybrid.Logger;
import app.hybrid.ScreenUtil;
import app.jsbridge.JsBridge;

import java.util.Map;

/**
 * Turns the rect reported by the web page, given in dp, into pixels and applies it on the main
 * thread.
 */
public final class RectCallback implements ValueCallback {
    public final NativeWebView webView;
    public final int callbackId;
    public final JsBridge callback;
    public final Map params;

    @Override
    public final void onReceiveValue(Object o) {
        String rect = (String) o;
        Logger.verbose(NativeWebView.TAG, rect);
        try {
            c.d.b.q json = JsonUtils.parse(rect);
            int width = ScreenUtil.dpToPx(json.g("width").b());
            int height = ScreenUtil.dpToPx(json.g("height").b());
            int x = ScreenUtil.dpToPx(json.g("x").b());
            int y = ScreenUtil.dpToPx(json.g("y").b());
            new Handler(Looper.getMainLooper()).post(new ApplyRectTask(this.webView, width, height, x, y, this.callbackId, this.callback, this.params));
        } catch (Exception e) {
            if (this.callback != null) {
                this.callback.sendError(this.params, "{error:'\u83b7\u53d6target\u5931\u8d25'}");
            }
        }
    }

    public RectCallback(NativeWebView webView, int i, JsBridge jsBridge, Map map) {
        this.webView = webView;
        this.callbackId = i;
        this.callback = jsBridge;
        this.params = map;
    }
}
