/*
 * Fluent wrapper around a Gson JsonObject. Each put method adds one key and returns this so calls
 * can chain, and toString renders the object as compact JSON. Null values are stored as explicit
 * JSON null rather than skipped, and putMap converts its map through JsonUtils.javaToJsonElement.
 */
package app.util.collection;

import app.hybrid.JsonUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

public class JsonBuilder {

    public final JsonObject json;

    public static JsonBuilder create() {
        JsonObject m = new JsonObject();
        return new JsonBuilder(m);
    }

    public JsonBuilder(JsonObject json) {
        this.json = json;
    }

    public JsonBuilder putBoolean(String key, Boolean value) {
        JsonElement e = value == null ? JsonNull.INSTANCE : new JsonPrimitive(value);
        // JsonObject.add replaces an existing key, so the last put for a key wins.
        json.add(key, e);
        return this;
    }

    public JsonBuilder putNumber(String key, Number value) {
        JsonElement e = value == null ? JsonNull.INSTANCE : new JsonPrimitive(value);
        json.add(key, e);
        return this;
    }

    public JsonBuilder putMap(String key, Map<String, ?> value) {
        JsonElement e = JsonUtils.javaToJsonElement(value);
        json.add(key, e == null ? JsonNull.INSTANCE : e);
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
