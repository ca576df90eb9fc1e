/*
 * Collects app and device details into string maps and renders them as JavaScript assignments. The
 * constructor fills systemInfo from AppStorage and android.os.Build, and starts extraInfo empty
 * for callers to add to. toScript writes both maps into the same lg.systemInfo object, extra
 * entries after system ones. An extra key with the same name therefore overrides the system value
 * when the script runs.
 */
package app.hybrid;

import android.os.Build;

import app.common.AppStorage;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfo {

    public HashMap<String, String> systemInfo, extraInfo;

    public DeviceInfo() {
        super();
        systemInfo = new HashMap<>();
        systemInfo.put("appName", AppStorage.appLabel);
        systemInfo.put("appVersion", AppStorage.appVersion);
        systemInfo.put("frameworkBigVersion", "" + AppStorage.frameworkBigVersion);
        systemInfo.put("frameworkLittleVersion", "" + AppStorage.frameworkLittleVersion);
        systemInfo.put("frameworkBuildCode", "" + AppStorage.frameworkBuildCode);
        // Brand, release string and SDK level are joined by single spaces.
        String sysVerStr = Build.BRAND + " " + Build.VERSION.RELEASE + " " + Build.VERSION.SDK_INT;
        systemInfo.put("systemVersion", sysVerStr);
        systemInfo.put("deviceModel", android.os.Build.MODEL);
        systemInfo.put("identifier", android.os.Build.FINGERPRINT);
        systemInfo.put("system", "android");
        extraInfo = new HashMap<>();
    }

    /**
     * Holder idiom: the shared instance is built when this nested class is first used, so it reads
     * AppStorage at that moment.
     */
    public static class DeviceInfoHolder {

        public static DeviceInfo instance = new DeviceInfo();
    }

    public String toScript() {
        StringBuilder f = new StringBuilder();
        for (Map.Entry<String, String> kv : systemInfo.entrySet()) {
            String key = escapeJs(kv.getKey());
            String value = Coerce.toStr(kv.getValue());
            String singlePairF;
            // Only values exactly "true" or "false" are emitted unquoted as JS booleans; anything
            // else, such as "True" or "1", becomes a single-quoted string.
            if (value.equals("true") || value.equals("false")) {
                singlePairF = "lg.systemInfo['%s']=%s;\n";
            } else {
                singlePairF = "lg.systemInfo['%s']='%s';\n";
            }
            final String singlePair = String.format(singlePairF, key, escapeJs(value));
            f.append(singlePair);
        }
        for (Map.Entry<String, String> kv : extraInfo.entrySet()) {
            String key = escapeJs(kv.getKey());
            String value = Coerce.toStr(kv.getValue());
            String singlePairF;
            if (value.equals("true") || value.equals("false")) {
                singlePairF = "lg.systemInfo['%s']=%s;\n";
            } else {
                singlePairF = "lg.systemInfo['%s']='%s';\n";
            }
            String singlePair = String.format(singlePairF, key, escapeJs(value));
            f.append(singlePair);
        }
        String result = f.toString();
        return result;
    }

    // 转义后放入 JS 单引号字符串
    private static String escapeJs(String s) {
        // String.valueOf turns null into "null"; backslashes are escaped first so that the
        // backslashes added for quotes and newlines are not doubled.
        return String.valueOf(s).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

}
