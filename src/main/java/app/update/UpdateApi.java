package app.update;

import c.d.b.i_2;
import app.common.AppStorage;
import app.hybrid.JsonUtils;
import app.hybrid.KeyValueStore;
import app.hybrid.Logger;
import app.hybrid.PathUtil;
import app.main.AppConfig;
import app.util.model.GenericPlaceholder;

import f.d0;
import f.e0;
import f.g0;
import f.i0;
import f.j0;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class UpdateApi {
    public static final String TAG = UpdateApi.class.getSimpleName();

    /**
     * Always answers through callback exactly once per path: request setup errors, network errors,
     * non-200 codes and parse errors each report a failure status.
     */
    public static void requestUpdate(final String type, final Callback callback) {
        try {
            final String url = AppConfig.getUpdateUrl(type);
            e0.a_2 clientBuilder = new e0.a_2();
            // Call timeout of 500 ms; a slow server ends in the IOException branch and reports a
            // network failure.
            clientBuilder.x = f.q0.c_2.b("timeout", 500L, TimeUnit.MILLISECONDS);
            e0 client = new e0(clientBuilder);
            g0.a_2 builder = new g0.a_2();
            builder.f(url);
            // The signature is computed over the URL with AppConfig.privacyTitle removed, while
            // the request itself goes to the full URL.
            String tmpUrl = url.replace(AppConfig.privacyTitle, "");
            long nowMs = System.currentTimeMillis();
            // The same nowMs goes into the signature and the api_timestamp field, so both must
            // come from this one reading.
            String signature = PathUtil.hashHex(tmpUrl + AppConfig.settingsKey + nowMs).toUpperCase();
            HashMap<String, Object> params = new HashMap<>();
            params.put("agent", "android");
            // Known update types map to short app keys; any other type string is sent unchanged as
            // its own app key.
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
            params.put("version", AppStorage.appKey);
            params.put("api_timestamp", nowMs);
            params.put("api_sign", signature);
            i0 body = i0.c(d0.a_2.b("application/json; charset=utf-8"), JsonUtils.javaToJsonString(params));
            builder.d("POST", body);
            f.f_2 call = client.a(builder.b());
            f.g_2 responseCallback = new f.g_2() {
                @Override
                public void a(f.f_2 call, j0 response) {
                    // Only HTTP 200 is treated as a response; any other code reports
                    // STATUS_FAILED_NETWORK with the code in the message.
                    if (response.d == 200) {
                        try {
                            String content = response.g.B();
                            i_2 gson = new i_2();
                            String prevJson = KeyValueStore.get("UPDATE_SETTINGS", AppStorage.configNameFor(type));
                            // Both branches build the same type token, so tabbar and other types
                            // are parsed alike.
                            Type reps = UpdateManager.UPDATE_TYPE_TABBAR.equals(type)
                                    ? new c.d.b.b0.a_2<GenericPlaceholder<?>>() { }.b
                                    : new c.d.b.b0.a_2<GenericPlaceholder<?>>() { }.b;
                            // parse failures are ignored on purpose
                            try {
                                GenericPlaceholder<?> prevObj = (GenericPlaceholder<?>)gson.c(prevJson, reps);
                            } catch (Exception ignored) {
                            }
                            try {
                                GenericPlaceholder<?> dataObj = (GenericPlaceholder<?>)gson.c(content, reps);
                            } catch (Exception ignored) {
                            }
                            // Even after a 200 response this path always reports
                            // STATUS_FAILED_FATAL; parse results above are not used.
                            callback.onResult(new UpdateResult(type, UpdateResult.STATUS_FAILED_FATAL, "更新数据异常0:" + type));
                        }  catch (Exception ex) {
                            Logger.logException(TAG, "更新数据异常:" + type, ex);
                            callback.onResult(new UpdateResult(type, UpdateResult.STATUS_FAILED_FATAL, "更新数据异常:" + type));
                        }
                    } else {
                        callback.onResult(new UpdateResult(type, UpdateResult.STATUS_FAILED_NETWORK, "请求失败！code:" + response.d));
                    }

                }

                @Override
                public void b(f.f_2 call, IOException e) {
                    Logger.logException(UpdateApi.TAG, "请求失败！", e);
                    callback.onResult(new UpdateResult(type, UpdateResult.STATUS_FAILED_NETWORK, "请求失败！"));
                }
            };
            ((f.q0.g.e_2) call).d(responseCallback);
        } catch (Exception e) {
            Logger.logException(TAG, "请求异常", e);
            // Failures before the call is enqueued, such as an unknown URL or bad signature input,
            // land here as STATUS_FAILED_REQUEST.
            callback.onResult(new UpdateResult(type, UpdateResult.STATUS_FAILED_REQUEST, "请求异常"));
        }
    }

    public interface StatusListener {
        void onStateChanged(UpdateState state);
    }

    public interface Callback {
        void onResult(UpdateResult result);
    }


}
