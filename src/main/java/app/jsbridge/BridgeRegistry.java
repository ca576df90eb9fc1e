/*
 * Keeps a global registry of bridge modules and builds the JavaScript injected into pages. The
 * static block registers each module, storing its descriptor by name and appending one lg.<method>
 * wrapper per exported method to jsSource. jsSource therefore grows with every registration and
 * must be complete before injectScript or getInitScript reads it. The base script defines
 * lgCallbacks and piObj2String, which replaces function values in a request object with generated
 * string keys stored in lgCallbacks. Native code later invokes those keys through the "success"
 * and "fail" entries.
 */
package app.jsbridge;

import app.bridge.network.NetworkBridge;
import app.bridge.storage.StorageModule;
import app.bridge.tasks.BridgeViewModule;
import app.filemanager.bridge.FileManagerBridge;
import app.hybrid.Coerce;
import app.hybrid.DeviceInfo;
import app.location.LocationBridge;
import app.page.bridge.WebPageBridge;
import app.permission.PermissionModule;
import app.recorder.RecordAudioModule;

import java.util.HashMap;

public class BridgeRegistry {
    /**
     * Keyed by JS interface name. JsBridge creates one handler per entry for each WebView.
     */
    public static final HashMap<String, BridgeDescriptor> bridges = new HashMap<>();
    /**
     * Mutable: register appends wrapper functions to it, so its final content depends on every
     * module registered.
     */
    public static String jsSource = "var lgCallbacks = {}\nfunction lgShowCallbacksKeys(){\n    return;\n    lg.consoleLog('Callback Keys')\n    for(var key in lgCallbacks){\n        lg.consoleLog(key + ' is ' + typeof(lgCallbacks[key]));\n    }\n}\nfunction piObj2String(obj){\n    if (typeof obj === 'string') {\n        return obj\n    }\n    return JSON.stringify(obj, function(key, val) {\n        if (typeof val === 'function') {\n            var timestamp = (new Date()).getTime() + \"_\" + Math.floor(Math.random()*1000)\n            while(lgCallbacks[''+timestamp]){\n                timestamp = new Date().getTime()\n            }\n            var callbackKey = '' + timestamp\n            lgCallbacks[callbackKey] = val\n            return callbackKey;\n        }\n        return val;\n    });\n}\nvar lg={};\nlg[\"systemInfo\"]={};\nlg.systemInfo[\"isWXAppInstalled\"] = false\nlg.getElementRect=function(targetId){\n    var target = document.getElementById(targetId);\n    return {\n        'x':target.offsetLeft,\n        'y':target.offsetTop,\n        'width':target.clientWidth,\n        'height':target.clientHeight\n    }\n}\n";

    static {
        // Order matters only for duplicate names: the first descriptor under a name is kept and
        // later ones are skipped.
        register(new CoreJsBridge.CoreJsBridgeFactory());
        register(new StorageModule.Factory());
        register(new FileManagerBridge.FileManagerBridgeFactory());
        register(new NetworkBridge.Factory());
        register(new app.route.JsBridge.JsBridgeFactory());
        register(new WebPageBridge.Factory());
        register(new AbilityBridge.AbilityBridgeFactory());
        register(new LocationBridge.Factory());
        register(new BridgeViewModule.Factory());
        register(new PermissionModule.Provider());
        register(new RecordAudioModule.Provider());
        register(new app.hybrid.UtilBridge.JsBridgeFactory());
    }

    /**
     * Inserts the script block directly after the first "<head>". Splitting on the tag and
     * re-adding it between the parts keeps any other occurrences intact. For example, "a<head>b"
     * splits into "a" and "b" and becomes "a<head><script...>...</script>b". HTML without "<head>"
     * is returned unchanged.
     */
    public static String injectScript(String str, HashMap<String, BridgeDescriptor> hashMap) {
        String html = Coerce.toStr(str);
        String[] split = html.split("<head>");
        if (split.length > 1) {
            StringBuilder sb = new StringBuilder();
            int i = 0;
            for (String part : split) {
                sb.append(part);
                if (i < split.length - 1) {
                    sb.append("<head>");
                }
                if (i == 0) {
                    sb.append("<script type='text/javascript'>");
                    sb.append(jsSource);
                    sb.append(DeviceInfo.DeviceInfoHolder.instance.toScript());
                    sb.append("\n");
                    sb.append("</script>");
                }
                i++;
            }
            html = sb.toString();
        }
        return html;
    }

    /**
     * Builds the same script as injectScript plus a call to window.lgOnLoad when the page defines
     * it, for use once the page has loaded.
     */
    public static String getInitScript(HashMap<String, BridgeDescriptor> hashMap) {
        return jsSource + DeviceInfo.DeviceInfoHolder.instance.toScript() + "\nif(typeof(window.lgOnLoad) == \"function\"){window.lgOnLoad();}\n";
    }

    /**
     * Each usable entry appends one line, e.g. lg.vibrateShort=function(obj){var message =
     * piObj2String(obj);return lgEMAbility.vibrateShort(message);}. A String uses the same name on
     * both sides in the "lg" namespace. An ExportConfig can choose its namespace and both names.
     * Any other type, or an empty name, adds nothing.
     */
    public static void appendBridgeMethods(StringBuilder sb, String str, Object[] objArr) {
        for (Object obj : objArr) {
            String namespace = "lg";
            String nativeName;
            String exposedName;
            if (obj instanceof String) {
                nativeName = (String) obj;
                exposedName = nativeName;
            } else if (obj instanceof BridgeDescriptor.ExportConfig) {
                BridgeDescriptor.ExportConfig exportConfig = (BridgeDescriptor.ExportConfig) obj;
                String configured = Coerce.toStr(exportConfig.namespace);
                if (configured.length() > 0) {
                    namespace = configured;
                }
                exposedName = exportConfig.exposedName;
                nativeName = exportConfig.nativeName;
            } else {
                nativeName = "";
                exposedName = nativeName;
            }
            if (exposedName.length() > 0 && nativeName.length() > 0) {
                sb.append(namespace);
                sb.append(".");
                sb.append(exposedName);
                sb.append("=function(obj){var message = piObj2String(obj);return ");
                sb.append(str);
                sb.append(".");
                sb.append(nativeName);
                sb.append("(message);}\n");
            }
        }
    }

    /**
     * A descriptor with an empty name, or with a name already registered, is ignored, so its
     * methods never reach jsSource.
     */
    public static void register(BridgeDescriptor descriptor) {
        String name = descriptor.getName();
        if (!Coerce.isEmpty(name)) {
            HashMap<String, BridgeDescriptor> hashMap = bridges;
            BridgeDescriptor existing = hashMap.get(name);
            if (existing == null) {
                hashMap.put(name, descriptor);
                Object[] methods = descriptor.getMethods();
                StringBuilder sb = new StringBuilder();
                appendBridgeMethods(sb, name, methods);
                StringBuilder sb2 = new StringBuilder();
                sb2.append(jsSource);
                sb2.append(sb.toString());
                jsSource = sb2.toString();
            }
        }
    }
}
