/*
 * Receives a string result from a WebView script evaluation and parses it as JSON with width,
 * height, x and y in dp. Each of the four is converted to pixels, and a task is posted to the main
 * looper to add the player view at that rectangle with the callback id, bridge and params. A
 * non-string value, bad JSON, a missing key or a non-integer field makes it report a failure to
 * the bridge, when there is one, instead of adding the view.
 */
package app.page.bridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;

import app.hybrid.JsonUtils;

import com.google.gson.JsonObject;
import app.hybrid.Logger;
import app.hybrid.ScreenUtil;
import app.jsbridge.JsBridge;

import java.util.Map;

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
            JsonObject json = JsonUtils.stringToJsonObject(rect);
            int width = ScreenUtil.dpToPx(json.get("width").getAsInt());
            int height = ScreenUtil.dpToPx(json.get("height").getAsInt());
            int x = ScreenUtil.dpToPx(json.get("x").getAsInt());
            int y = ScreenUtil.dpToPx(json.get("y").getAsInt());
            // Posting to the main looper keeps view changes on the UI thread whichever thread
            // delivered the value.
            new Handler(Looper.getMainLooper()).post(new AddPlayerViewTask(this.webView, width, height, x, y, this.callbackId, this.callback, this.params));
        } catch (Exception e) {
            if (this.callback != null) {
                this.callback.invokeFail(this.params, "{error:'\u83b7\u53d6target\u5931\u8d25'}");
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
