/*
 * Turns a script request description into an OkHttp call and sends it asynchronously. The method
 * is lower-cased and checked against NetworkBridge.HTTP_METHODS, and an empty method is treated as
 * GET. Headers default to form encoding; a caller Content-Type containing "json" switches the body
 * to JSON. GET sends data as URL query parameters, while POST, PUT and DELETE send it as the body.
 * HttpResponseCallback answers the call when the response or failure arrives.
 */
package app.bridge.network;

import app.hybrid.Coerce;
import app.hybrid.JsonUtils;
import app.hybrid.Logger;
import app.jsbridge.BridgeHandler;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.Map;
import java.util.Set;

// http请求
public final class HttpRequestHandler implements BridgeHandler.ApiHandler {

    public final NetworkBridge bridge;

    public HttpRequestHandler(NetworkBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void handle(Map params) {
        String url = Coerce.toStr(params.get("url"));
        if (bridge.rejectIfEmptyWithCode(params, url, "url不能为空!", -1)) return;

        String method = Coerce.toStr(params.get("method")).toLowerCase();

        // An empty method skips this check and is handled as GET below. Any other value must be in
        // HTTP_METHODS: for example, "PATCH" becomes "patch" and fails unless it is listed.
        if (method.length() != 0 && !NetworkBridge.HTTP_METHODS.contains(method)) {
            bridge.failWith(params, "不支持的method!");
            return;
        }
        OkHttpClient client = new OkHttpClient.Builder().build();
        //2.创建Request对象，设置一个url地址,设置请求方式。
        Request.Builder builder = new Request.Builder();

        String dataType = "default";
        // This is the default content type. builder.header replaces any earlier value, so a
        // caller-supplied Content-Type in the loop below overrides it.
        builder.header("Content-Type", "application/x-www-form-urlencoded");
        Map headers = Coerce.toMapOr(params.get("header"), null);
        if (headers != null) {
            Set set = headers.entrySet();
            for (Object item : set) {
                Map.Entry entry = (Map.Entry) item;
                String key = (String) entry.getKey();
                String value = Coerce.toStr(entry.getValue());
                builder.header(key, value);
                //如果Content-Type是json数据格式
                if (key.equalsIgnoreCase("Content-Type") && value.toLowerCase().contains("json")) {
                    dataType = "jsonEncoding";
                }
            }
        }

        Map dataMap = Coerce.toMap(params.get("data"));
        if (method.length() == 0 || method.equals("get")) {
            builder.method("GET", null);
            //参数拼接到url的query中
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            Set set = dataMap.entrySet();
            for (Object item : set) {
                Map.Entry entry = (Map.Entry) item;
                String key = (String) entry.getKey();
                String value = Coerce.toStr(entry.getValue());
                urlBuilder.addQueryParameter(key, value);
            }
            builder.url(urlBuilder.build());

        } else {
            //POST/PUT/DELETE等方法的body传输
            builder.url(url);
            RequestBody body;
            if (dataType.equals("jsonEncoding")) {
                MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
                String json = JsonUtils.javaToJsonString(dataMap);
                // When the data map cannot be serialized, the call fails before any request is
                // built.
                if (json == null) {
                    String error = "request pares json data param fail";
                    Logger.error(NetworkBridge.TAG, error);
                    bridge.failWith(params, "request pares data param fail!");
                    return;
                }
                body = RequestBody.create(json, MEDIA_TYPE_JSON);
            } else {
                // Without a JSON content type, each data value is converted to a string and sent
                // as a url-encoded form field.
                FormBody.Builder form = new FormBody.Builder();
                Set set = dataMap.entrySet();
                for (Object item : set) {
                    Map.Entry entry = (Map.Entry) item;
                    String key = (String) entry.getKey();
                    String value = Coerce.toStr(entry.getValue());
                    form.add(key, value);
                }
                body = form.build();
            }
            if (method.equals("post")) {
                builder.method("POST", body);

            } else if (method.equals("put")) {
                builder.method("PUT", body);

            } else if (method.equals("delete")) {
                builder.method("DELETE", body);
            }
        }
        Request request = builder.build();
        //3.创建Call对象。
        Call call = client.newCall(request);
        //4.发送请求
        call.enqueue(new HttpResponseCallback(bridge, params));
    }
}
