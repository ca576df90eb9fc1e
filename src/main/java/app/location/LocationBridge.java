/*
 * Exposes a JavaScript-callable method that reads the device's last known location and replies
 * with coordinates or a structured error. getLocation hands a LocationJsCallback to invokeSafely.
 * That callback posts a LocationRequester to the main thread, which requests location permission
 * and passes the outcome to LocationResultHandler or LocationErrorHandler. Every failure path ends
 * in sendError, which sends the reply through the owning JsBridge.
 */
package app.location;

import android.webkit.JavascriptInterface;

import app.hybrid.Coerce;
import app.hybrid.JsonUtils;
import app.jsbridge.BridgeDescriptor;
import app.jsbridge.BridgeHandler;
import app.jsbridge.JsBridge;
import app.util.collection.JsonBuilder;

import com.google.gson.JsonObject;

import java.util.Map;

public class LocationBridge extends BridgeHandler {
    public static final String TAG = "e";

    // 错误类型，决定返回的提示信息
    static final int DENY = 1;
    static final int DENY_LOCATION = 2;
    static final int NO_SIGNAL = 6;

    // extraInfo 里的 code
    static final int ERROR_UNKNOWN = -1000;
    static final int ERROR_ACTIVITY_IS_NULL = -1001;
    static final int ERROR_HOST_IS_NULL = -1002;
    static final int ERROR_NO_SIGNAL = -1003;
    static final int ERROR_PERMISSION_DENIED = -1004;
    static final int ERROR_REQUEST_PERMISSION_FAILED = -1005;

    /**
     * Registers the bridge under its JavaScript name with one exposed method and creates a new
     * LocationBridge for each JsBridge.
     */
    public static class Factory implements BridgeDescriptor {
        @Override
        public Object[] getMethods() {
            return new Object[]{"getLocation"};
        }

        @Override
        public String getName() {
            return "lgEMLocation";
        }

        @Override
        public BridgeHandler createBridge(JsBridge bridge) {
            return new LocationBridge(bridge);
        }
    }

    public LocationBridge(JsBridge bridge) {
        super(bridge);
    }

    @JavascriptInterface
    public void getLocation(String paramsText) {
        final Map params = JsonUtils.stringToMap(paramsText);
        final BridgeHandler.ApiHandler action = new LocationJsCallback(this);

        invokeSafely(true, params, "getLocation", action);
    }

    /**
     * Builds the failure JSON. extraInfo is the given extra, code is errCode, and error joins the
     * extra's numeric code with a message chosen by errCode. For example, a missing host gives
     * errCode 1 and extra code -1002, so error is "-1002 " followed by the generic failure text.
     * Nothing is sent when params is null or the owner yields no bridge.
     */
    public final void sendError(Map<String, Object> params, int errCode, JsonObject extra) {
        if (params == null) return;
        // Stays -1000 when extra is null or has no code entry.
        int code = ERROR_UNKNOWN;
        final JsonBuilder builder = JsonBuilder.create();
        if (extra != null) {
            builder.json.add("extraInfo", extra);
            if (extra.has("code")) {
                code = Coerce.toNumber(extra.get("code")).intValue();
            }
        }

        String errMsg = "定位失败，请联系管理员";
        switch (errCode) {
            case DENY:
                errMsg = "定位失败，请联系管理员";
                break;
            case DENY_LOCATION:
                errMsg = "请检查定位权限是否打开";
                break;
            case NO_SIGNAL:
                errMsg = "无信号，请到信号良好的地方重试";
                break;
            // Kinds 4 and 5 are matched as literals here. Any other unmatched kind keeps the
            // default message set above.
            case 4://定位信号弱
                errMsg = "定位信号弱，请到信号良好的地方重试";
                break;
            case 5://网络不可用
                errMsg = "请检查网络是否可用或是否处于飞行模式";
                break;
        }

        builder.putNumber("code", errCode);
        builder.json.addProperty("error", code + " " + errMsg);
        final String result = builder.toString();
        final JsBridge jsBridge = owner.get();
        if (jsBridge != null) {
            jsBridge.invokeFail(params, result);
        }
    }
}
