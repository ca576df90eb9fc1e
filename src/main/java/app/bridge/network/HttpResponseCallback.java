/*
 * Receives OkHttp's asynchronous outcome for a bridge HTTP request and answers the script call.
 * Transport failures report error code -4 with the exception message. Any HTTP response, including
 * 4xx and 5xx, is reported as success with its real statusCode, and the body goes out as parsed
 * JSON, or as a string when it does not parse.
 */
package app.bridge.network;

import app.hybrid.JsonUtils;
import app.hybrid.Logger;
import app.util.collection.JsonBuilder;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;

public class HttpResponseCallback implements Callback {

    public final NetworkBridge bridge;

    public final Map params;


    public HttpResponseCallback(NetworkBridge bridge, Map params) {
        this.bridge = bridge;
        this.params = params;
    }


    // 错误回调
    @Override
    public void onFailure(Call call, IOException e) {
        bridge.failWithCode(params, e.getLocalizedMessage(), -4);
    }

    // 成功
    @Override
    public void onResponse(Call call, Response response) {
        JsonBuilder builder = JsonBuilder.create();
        builder.putNumber("statusCode", response.code());
        try {
            //返回的数据使用Json解析
            String body = response.body().string();
            JsonElement el = JsonUtils.stringToJsonElement(body);
            if (el != null) {
                builder.json.add("data", el);
            } else {
                builder.json.addProperty("data", body);
            }
        } catch (Exception e) {
            Logger.logException(NetworkBridge.TAG, "", e);
            // If reading the body throws, the call still succeeds: statusCode is kept and data is
            // set to JSON null.
            builder.json.add("data", JsonNull.INSTANCE);
        }
        bridge.succeedWith(params, builder.toString());
    }
}
