/*
 * Reads one key from the USER_DEFAULTS key-value store and replies with {"value": ...}. An empty
 * key fails the call with code -3. A missing key, or a store name that fails validation, gives a
 * JSON null value rather than an error.
 */
package app.jsbridge;

import app.hybrid.Coerce;
import app.hybrid.KeyValueStore;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Map;

public final class GetUserDefaultsCallback implements BridgeHandler.ApiHandler {
    public final CoreJsBridge owner;

    public GetUserDefaultsCallback(CoreJsBridge owner) {
        this.owner = owner;
    }

    @Override
    public final void handle(Map params) {
        String key = Coerce.toStr(params.get("key"));
        if (!owner.rejectIfEmptyWithCode(params, key, "key不能为空!", -3)) {
            boolean valid = KeyValueStore.isValidName("USER_DEFAULTS");
            JsonElement value = null;
            if (valid) {
                KeyValueStore.StoreFile store = KeyValueStore.open("USER_DEFAULTS");
                // Reads under the store's lock, which is the same lock SetUserDefaultsCallback
                // holds while writing and saving.
                synchronized (store) {
                    JsonElement stored = store.data.get(key);
                    if (stored != null) {
                        // The deep copy means the reply does not share the stored tree once the
                        // lock is released.
                        value = stored.deepCopy();
                    }
                }
            }

            JsonObject result = new JsonObject();
            result.add("value", value == null ? JsonNull.INSTANCE : value);
            String data = result.toString();
            JsBridge bridge = owner.owner.get();
            if (bridge != null) {
                bridge.invokeSuccess(params, data);
            }
        }
    }
}
