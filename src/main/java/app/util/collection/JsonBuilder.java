package app.util.collection;

import app.hybrid.JsonUtils;

import c.d.b.n;
import c.d.b.p;
import c.d.b.q;
import c.d.b.s;

import java.util.Map;

public class JsonBuilder {

    public final q json;

    public static JsonBuilder create() {
        q m = new q();
        return new JsonBuilder(m);
    }

    public JsonBuilder(q json) {
        this.json = json;
    }

    public JsonBuilder putBoolean(String key, Boolean value) {
        n e = value == null ? p.a : new s(value);
        json.a.put(key, e);
        return this;
    }

    public JsonBuilder putNumber(String key, Number value) {
        n e = value == null ? p.a : new s(value);
        json.a.put(key, e);
        return this;
    }

    public JsonBuilder putMap(String key, Map<String, ?> value) {
        n e = JsonUtils.javaToJsonElement(value);
        json.a.put(key, e == null ? p.a : e);
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
