/*
 * Relays the progress and outcome of a multipart upload back to the page. Progress ticks go to the
 * script callback named by eventName, through the owner of jsBridge. The final result, failure or
 * cancellation is settled through bridge against the original params. A successful body is decoded
 * as UTF-8 and passed on as parsed JSON when it parses, otherwise as a plain string.
 */
package app.bridge.network;

import app.jsbridge.BridgeHandler;
import app.jsbridge.JsBridge;
import app.hybrid.JsonUtils;
import app.hybrid.Logger;
import app.util.collection.JsonBuilder;

import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.xutils.common.Callback;

public class FileUploadCallback implements Callback.ProgressCallback<byte[]> {
    public final NetworkBridge bridge;
    public final Map params;
    public final BridgeHandler jsBridge;
    public final String eventName;

    public FileUploadCallback(NetworkBridge bridge, BridgeHandler jsBridge, String eventName, Map params) {
        this.bridge = bridge;
        this.jsBridge = jsBridge;
        this.eventName = eventName;
        this.params = params;
    }


    @Override
    public void onWaiting() {

    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        // isDownloading如果是上传还是下载
        float progress = ((float) current) / total;
        JsonBuilder builder = JsonBuilder.create();
        builder.putNumber("progress", progress);
        // When the owner reference yields null, the tick is dropped without any error.
        JsBridge owner = jsBridge.owner.get();
        if (owner != null) {
            owner.runCallback(this.eventName, builder.toString());
        }
    }

    @Override
    public void onSuccess(byte[] result) {
        try {
            String str = new String(result, StandardCharsets.UTF_8);
            JsonElement el = JsonUtils.stringToJsonElement(str);
            JsonBuilder builder = JsonBuilder.create();
            // statusCode is fixed at 200 because onSuccess receives only the body bytes, not the
            // real HTTP status.
            builder.putNumber("statusCode", 200);
            if (el != null) {
                builder.json.add("data", el);

            } else {
                builder.json.addProperty("data", str);
            }
            bridge.succeedWith(params, builder.toString());
        } catch (Exception e) {
            Logger.logException(NetworkBridge.TAG, "", e);
            bridge.failWithCode(params, "未知错误！", -4);
        }

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        bridge.failWithCode(params, ex.getLocalizedMessage(), -4);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        bridge.failWith(params, "cancel!");
    }

    @Override
    public void onFinished() {

    }
}
