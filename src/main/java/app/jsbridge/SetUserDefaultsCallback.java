/*
 * Stores a value under a key in the USER_DEFAULTS store and replies with an empty object. An empty
 * key fails with code -3. A value that does not convert to JSON is stored as JSON null. If the
 * store name fails validation, nothing is written, but success is still reported.
 */
package app.jsbridge;

import app.hybrid.Coerce;
import app.hybrid.JsonUtils;
import app.hybrid.KeyValueStore;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import java.util.Map;

public final class SetUserDefaultsCallback implements BridgeHandler.ApiHandler {
    public final CoreJsBridge owner;

    public SetUserDefaultsCallback(CoreJsBridge owner) {
        this.owner = owner;
    }

    @Override
    public final void handle(Map params) {
        String key = Coerce.toStr(params.get("key"));
        if (!owner.rejectIfEmptyWithCode(params, key, "key不能为空!", -3)) {
            Object value = params.get("value");
            if (KeyValueStore.isValidName("USER_DEFAULTS")) {
                KeyValueStore.StoreFile store = KeyValueStore.open("USER_DEFAULTS");
                synchronized (store) {
                    JsonElement element = JsonUtils.javaToJsonElement(value);
                    store.data.add(key, element == null ? JsonNull.INSTANCE : element);
                    // Marks the store as changed before save(), with both steps under the store's
                    // lock that readers also take.
                    store.dirty = true;
                    store.save();
                }
            }

            JsBridge bridge = owner.owner.get();
            if (bridge != null) {
                bridge.invokeSuccess(params, "{}");
            }
        }
    }
}
