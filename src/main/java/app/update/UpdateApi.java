/*
 * Sends a signed JSON POST asking the update server about one update type and reports the outcome
 * through a Callback. requestUpdate builds the URL, signature and body, then enqueues the call so
 * OkHttp delivers the response on its own threads. Errors while building the request are reported
 * on the caller's thread before requestUpdate returns. Network failures, non-200 codes and
 * failures reading the body are each turned into an UpdateResult with a failure status.
 */
package app.update;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.common.AppStorage;
import app.hybrid.JsonUtils;
import app.hybrid.KeyValueStore;
import app.hybrid.Logger;
import app.hybrid.PathUtil;
import app.main.AppConfig;
import app.util.model.GenericPlaceholder;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class UpdateApi {
    public static final String TAG = UpdateApi.class.getSimpleName();

    public static void requestUpdate(final String type, final Callback callback) {
        try {
            final String url = AppConfig.getUpdateUrl(type);
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            // Connect timeout of 500 ms; a server that cannot be reached in time ends in the
            // IOException branch and reports a network failure.
            clientBuilder.connectTimeout(500L, TimeUnit.MILLISECONDS);
            OkHttpClient client = clientBuilder.build();
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            // The signature is computed over the URL with AppConfig.signSkipPrefix removed, while
            // the request itself goes to the full URL.
            String tmpUrl = url.replace(AppConfig.signSkipPrefix, "");
            long nowMs = System.currentTimeMillis();
            // The same nowMs is sent as api_timestamp, so the signature can be recomputed from the
            // body and the signing key. The hex digest is upper-cased.
            String signature = PathUtil.hashHex(tmpUrl + AppConfig.signKey + nowMs).toUpperCase();
            HashMap<String, Object> params = new HashMap<>();
            params.put("agent", "android");
            // The three known types map to the short appKey values tabbar, root and ad. Any other
            // type string is sent as given.
            switch (type) {
                case UpdateManager.UPDATE_TYPE_TABBAR:
                    String appKey = "tabbar";
                    params.put("appKey", appKey);
                    break;
                case UpdateManager.UPDATE_TYPE_ROOT:
                    appKey = "root";
                    params.put("appKey", appKey);
                    break;
                case UpdateManager.UPDATE_TYPE_AD:
                    appKey = "ad";
                    params.put("appKey", appKey);
                    break;
                default:
                    params.put("appKey", type);
                    break;
            }
            params.put("version", AppStorage.appVersion);
            params.put("api_timestamp", nowMs);
            params.put("api_sign", signature);
            RequestBody body = RequestBody.create(JsonUtils.javaToJsonString(params), MediaType.get("application/json; charset=utf-8"));
            builder.post(body);
            Call call = client.newCall(builder.build());
            // This callback runs on an OkHttp dispatcher thread, so the caller's Callback is
            // invoked off the thread that called requestUpdate.
            okhttp3.Callback responseCallback = new okhttp3.Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    if (response.code() == 200) {
                        try {
                            String content = response.body().string();
                            Gson gson = new Gson();
                            // The earlier settings are read from the UPDATE_SETTINGS store under
                            // the config name for this type.
                            String prevJson = KeyValueStore.get("UPDATE_SETTINGS", AppStorage.configNameFor(type));
                            Type settingsType = UpdateManager.UPDATE_TYPE_TABBAR.equals(type)
                                    ? new TypeToken<GenericPlaceholder<?>>() { }.getType()
                                    : new TypeToken<GenericPlaceholder<?>>() { }.getType();
                            // parse failures are ignored on purpose
                            try {
                                GenericPlaceholder<?> prevObj = (GenericPlaceholder<?>)gson.fromJson(prevJson, settingsType);
                            } catch (Exception ignored) {
                            }
                            try {
                                GenericPlaceholder<?> dataObj = (GenericPlaceholder<?>)gson.fromJson(content, settingsType);
                            } catch (Exception ignored) {
                            }
                            callback.onResult(new UpdateResult(type, UpdateResult.STATUS_FAILED_FATAL, "更新数据异常0:" + type));
                        }  catch (Exception ex) {
                            Logger.logException(TAG, "更新数据异常:" + type, ex);
                            callback.onResult(new UpdateResult(type, UpdateResult.STATUS_FAILED_FATAL, "更新数据异常:" + type));
                        }
                    } else {
                        // The response is closed here because this branch never reads its body.
                        response.close();
                        callback.onResult(new UpdateResult(type, UpdateResult.STATUS_FAILED_NETWORK, "请求失败！code:" + response.code()));
                    }

                }

                @Override
                public void onFailure(Call call, IOException e) {
                    // This path covers connection failures, including the 500 ms connect timeout.
                    Logger.logException(UpdateApi.TAG, "请求失败！", e);
                    callback.onResult(new UpdateResult(type, UpdateResult.STATUS_FAILED_NETWORK, "请求失败！"));
                }
            };
            call.enqueue(responseCallback);
        } catch (Exception e) {
            // Failures while building or enqueuing the request, such as a URL that cannot be used,
            // get STATUS_FAILED_REQUEST rather than a network status.
            Logger.logException(TAG, "请求异常", e);
            callback.onResult(new UpdateResult(type, UpdateResult.STATUS_FAILED_REQUEST, "请求异常"));
        }
    }

    /**
     * Listeners receive a copy of the UpdateState, so changes they make do not reach the shared
     * instance.
     */
    public interface StatusListener {
        void onStateChanged(UpdateState state);
    }

    public interface Callback {
        void onResult(UpdateResult result);
    }


}
