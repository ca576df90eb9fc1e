/*
 * Converts between JSON text, Gson tree types and plain Java values. Parsing goes from text to a
 * JsonElement or JsonObject, then to HashMap and ArrayList values through jsonToJavaValue, which
 * recurses via jsonObjectToMap and jsonArrayToList. Serialization goes the other way through Gson.
 * Parse and conversion failures are logged and yield null instead of throwing.
 */
package app.hybrid;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class JsonUtils {

    // logTag
    public static final String logTag = "k";

    /*
     json to java:
     JsonObject ~> java Map<String, Object>
     JsonPrimitive ~> java.lang.Number or java.lang.Boolean or java.lang.String
     JsonArray ~> java List<Object>
    */

    public static JsonElement stringToJsonElement(String s) {
        // Null input returns null at once; malformed text is logged together with the text and
        // also yields null.
        if (s == null) return null;
        JsonElement result = null;
        try {
            Gson gson = new Gson();
            result = gson.fromJson(Coerce.toStr(s), JsonElement.class);
        } catch (Exception e) {
            Logger.error(logTag, new StringBuilder("stringToJSON err:\n")
                    .append(Coerce.toStr(s)).append("\n").append(e.toString()).toString());
        }
        return result;
    }

    public static JsonObject stringToJsonObject(String mapJsonString) {
        if (mapJsonString == null) return null;
        JsonObject result = null;
        try {
            Gson gson = new Gson();
            // Valid JSON that is not an object, such as an array, fails the conversion to
            // JsonObject and yields null.
            result = gson.fromJson(Coerce.toStr(mapJsonString), JsonObject.class);
        } catch (Exception e) {
            Logger.error(logTag, new StringBuilder("stringToJsonObject err:\n")
                    .append(Coerce.toStr(mapJsonString)).append("\n").append(e.toString()).toString());
        }
        return result;
    }

    // 把 json 对象字符串转成 Map, 失败时返回 null
    public static HashMap<String, Object> stringToMap(String jsonMapString) {
        // Null text, unparsable text or a non-object all give null, because jsonObjectToMap
        // type-checks its input.
        JsonObject jo = stringToJsonObject(jsonMapString);
        HashMap<String, Object> result = jsonObjectToMap(jo);
        return result;
    }

    public static ArrayList jsonArrayToList(JsonElement arrayJson) {
        JsonArray ja = null;
        // Non-array input, including null, returns null rather than an empty list.
        if (arrayJson instanceof JsonArray) ja = (JsonArray) arrayJson;
        else return null;
        ArrayList res = null;
        try {
            res = new ArrayList();
            for (JsonElement element : ja) {
                Object sv = jsonToJavaValue(element);
                // JSON null elements are dropped, so [1,null,2] becomes a two-element list and
                // later indexes shift down.
                if (sv != null) {
                    res.add(sv);
                }
            }
        } catch (Exception e) {
            Logger.logException(logTag, "", e);
            res = null;
        }
        return res;
    }

    public static HashMap<String, Object> jsonObjectToMap(JsonElement mapJson) {
        JsonObject mjo = null;
        if (mapJson instanceof JsonObject) mjo = (JsonObject) mapJson;
        else return null;
        HashMap<String, Object> res = null;
        try {
            res = new HashMap();
            for (Map.Entry<String, JsonElement> e : mjo.entrySet()) {
                String field = e.getKey();
                Object sv = jsonToJavaValue(e.getValue());
                // Keys whose value is JSON null are omitted, so containsKey cannot tell a null
                // field from a missing one.
                if (null != sv) {
                    res.put(field, sv);
                }
            }
        } catch (Exception e) {
            Logger.logException(logTag, "", e);
            res = null;
        }
        return res;
    }

    /**
     * Maps one element recursively: objects become HashMaps, arrays become ArrayLists, booleans
     * become Boolean, numbers become whatever Coerce.toNumber returns, and other primitives become
     * String; null and JSON null give null.
     */
    public static Object jsonToJavaValue(JsonElement jsonElement) {
        if (jsonElement == null || jsonElement instanceof JsonNull) {
            return null;
        } else if (jsonElement instanceof JsonArray) {
            return jsonArrayToList(jsonElement);
        } else if (jsonElement instanceof JsonObject) {
            return jsonObjectToMap(jsonElement);
        } else if (jsonElement instanceof JsonPrimitive) {
            JsonPrimitive _this = ((JsonPrimitive) jsonElement);
            if (_this.isBoolean()) {
                return _this.getAsBoolean();
            } else if (_this.isNumber()) {
                return Coerce.toNumber(_this);
            } else {
                return _this.getAsString();
            }
        } else {
            return null;
        }
    }

    public static JsonElement javaToJsonElement(Object jv) {
        if (jv == null) return null;
        JsonElement res = null;
        try {
            // An existing Gson tree is returned as it is.
            if (jv instanceof JsonElement) {
                res = (JsonElement) jv;
            } else if (jv instanceof String) {
                String s = (String) jv;
                // a String stays a string value; it is not parsed as JSON
                res = new JsonPrimitive(s);
            } else {
                Gson gson = new Gson();
                // Any other object, including maps and lists, is turned into a tree by Gson's
                // default serialization.
                res = gson.toJsonTree(jv);
            }
        } catch (Exception e) {
            Logger.logException(logTag, "objectToJson err", e);
        }
        return res;
    }

    public static String javaToJsonString(Object objectJson) {
        String res = null;
        try {
            Gson gson = new Gson();
            // Null serializes to the text null rather than to a null result.
            if (objectJson == null) {
                res = gson.toJson(JsonNull.INSTANCE);
            } else {
                res = gson.toJson(objectJson);
            }
        } catch (Exception e) {
            Logger.logException(logTag, "objectToJson err", e);
        }
        return res;
    }

}
