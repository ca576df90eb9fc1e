/*
 * Converts the result map that a page hands back after coming to the front into a JSON reply for a
 * pending JS call. It reads a numeric code, a result string and a message. Code 0 sends {"result":
 * value} through invokeSuccess. Any other code sends {"result": message} through invokeFail. Both
 * replies carry the stored params, which the bridge uses to route them.
 */
package app.jsbridge;

import app.hybrid.Coerce;
import app.page.bridge.ContainerPage;
import app.page.bridge.PageListener;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Turns a page's become-front result map into a success or fail callback for the JS call
 * whose params it holds.
 */
public final class BecomeFrontResultCallback implements PageListener {
    /**
     * Handler whose bridge reference receives the reply; that reference is resolved only when
     * dispatch runs.
     */
    public final AbilityBridge owner;

    public final Map params;

    public BecomeFrontResultCallback(AbilityBridge owner, Map params) {
        this.owner = owner;
        this.params = params;
    }

    @Override
    public final void dispatch(ContainerPage page, Map result) {
        BridgeHandler handler = this.owner;
        // A missing or non-numeric code falls back to -1, so it takes the fail branch.
        int code = Coerce.toNumberOr(result.get("BECOME_FRONT_PARAMS_RESULT_CODE"), -1).intValue();
        String value = Coerce.toStr(result.get("BECOME_FRONT_PARAMS_RESULT"));
        String message = Coerce.toStr(result.get("BECOME_FRONT_PARAMS_RESULT_MESSAGE"));
        JsonObject json = new JsonObject();
        JsBridge bridge;
        if (code == 0) {
            json.addProperty("result", value);
            String data = json.toString();
            bridge = handler.owner.get();
            // If the bridge is already gone, the reply is dropped without any error.
            if (bridge != null) {
                bridge.invokeSuccess(params, data);
            }
        } else {
            // An empty message is replaced by fixed fallback text; for example, code 2 with
            // message "" gives {"result":"扫码失败"}.
            json.addProperty("result", message.length() <= 0 ? "扫码失败" : message);
            String data = json.toString();
            bridge = handler.owner.get();
            if (bridge != null) {
                bridge.invokeFail(params, data);
            }
        }
    }
}
