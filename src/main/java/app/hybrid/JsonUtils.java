package app.hybrid;

import c.d.b.i_2;
import c.d.b.k;
import c.d.b.p;
import c.d.b.q;
import c.d.b.s;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class JsonUtils {

    // logTag
    public static final String logTag = "k";

    /*
     json to java:
     q ~> java Map<String, Object>
     s ~> java.lang.Number or java.lang.Boolean or java.lang.String
     k ~> java List<Object>
    */

    public static c.d.b.n stringToJsonElement(String s) {
        if (s == null) return null;
        c.d.b.n result = null;
        try {
            i_2 gson = new i_2();
            result = gson.b(CommonUtils.toStr(s), c.d.b.n.class);
        } catch (Exception e) {
            LogUtils.error(logTag, new StringBuilder("stringToJSON err:\n")
                    .append(CommonUtils.toStr(s)).append("\n").append(e.toString()).toString());
        }
        return result;
    }

    public static q stringToJsonObject(String mapJsonString) {
        if (mapJsonString == null) return null;
        q result = null;
        try {
            i_2 gson = new i_2();
            result = gson.b(CommonUtils.toStr(mapJsonString), q.class);
        } catch (Exception e) {
            LogUtils.error(logTag, new StringBuilder("stringToJsonObject err:\n")
                    .append(CommonUtils.toStr(mapJsonString)).append("\n").append(e.toString()).toString());
        }
        return result;
    }

    // 把 json 对象字符串转成 Map, 失败时返回 null
    public static HashMap<String, Object> stringToMap(String jsonMapString) {
        q jo = stringToJsonObject(jsonMapString);
        HashMap<String, Object> result = jsonObjectToMap(jo);
        return result;
    }

    public static ArrayList jsonArrayToList(c.d.b.n arrayJson) {
        k ja = null;
        if (arrayJson instanceof k) ja = (k) arrayJson;
        else return null;
        ArrayList res = null;
        try {
            res = new ArrayList();
            for (c.d.b.n element : ja) {
                Object sv = jsonToJavaValue(element);
                if (sv != null) {
                    res.add(sv);
                }
            }
        } catch (Exception e) {
            LogUtils.logException(logTag, "", e);
            res = null;
        }
        return res;
    }

    public static HashMap<String, Object> jsonObjectToMap(c.d.b.n mapJson) {
        q mjo = null;
        if (mapJson instanceof q) mjo = (q) mapJson;
        else return null;
        HashMap<String, Object> res = null;
        try {
            res = new HashMap();
            for (Map.Entry<String, c.d.b.n> e : mjo.f()) {
                String field = e.getKey();
                Object sv = jsonToJavaValue(e.getValue());
                if (null != sv) {
                    res.put(field, sv);
                }
            }
        } catch (Exception e) {
            LogUtils.logException(logTag, "", e);
            res = null;
        }
        return res;
    }

    public static Object jsonToJavaValue(c.d.b.n jsonElement) {
        if (jsonElement == null || jsonElement instanceof p) {
            return null;
        } else if (jsonElement instanceof k) {
            return jsonArrayToList(jsonElement);
        } else if (jsonElement instanceof q) {
            return jsonObjectToMap(jsonElement);
        } else if (jsonElement instanceof s) {
            s _this = ((s) jsonElement);
            Object pv = _this.a;
            if (pv instanceof Boolean) {
                return _this.d();
            } else if (pv instanceof Number) {
                return CommonUtils.toNumber(_this);
            } else {
                return _this.f();
            }
        } else {
            return null;
        }
    }

    public static c.d.b.n javaToJsonElement(Object jv) {
        if (jv == null) return null;
        c.d.b.n res = null;
        try {
            if (jv instanceof c.d.b.n) {
                res = (c.d.b.n) jv;
            } else if (jv instanceof String) {
                String s = (String) jv;
                res = stringToJsonElement(s);
            } else {
                i_2 gson = new i_2();
                c.d.b.a0.a0.f_2 treeWriter = new c.d.b.a0.a0.f_2();
                gson.i(jv, c.d.b.n.class, treeWriter);
                c.d.b.n je = treeWriter.R();
                res = je;
            }
        } catch (Exception e) {
            LogUtils.logException(logTag, "objectToJson err", e);
        }
        return res;
    }

    public static String javaToJsonString(Object objectJson) {
        String res = null;
        try {
            i_2 gson = new i_2();
            if (objectJson == null) {
                res = gson.g(p.a);
            } else {
                StringWriter writer = new StringWriter();
                gson.i(objectJson, objectJson.getClass(), gson.f(writer));
                res = writer.toString();
            }
        } catch (Exception e) {
            // pass
        }
        return res;
    }

}
