/*
 * Holds process-wide settings as static fields. applySettings copies them out of a settings Bundle
 * and falls back to defaults for missing keys. getUpdateUrl picks one of the four update URLs by
 * type name, and callers treat an empty result as "no update service" for that type.
 */
package app.main;

import android.os.Bundle;

import app.common.AppStorage;

import java.util.HashMap;

/**
 * 全局参数
 */
public class AppConfig extends AppStorage {

    /**
     * 按更新类型获取更新地址
     */
    public static String getUpdateUrl(String updateType) {
        // Comparing from the constant side sends a null or unknown type to defaultUpdateUrl:
        // "UPDATE_TYPE_AD" returns adUpdateUrl, while "X" returns defaultUpdateUrl.
        if ("UPDATE_TYPE_ROOT".equals(updateType)) {
            return rootUpdateUrl;
        } else if ("UPDATE_TYPE_TABBAR".equals(updateType)) {
            return tabbarUpdateUrl;
        } else if ("UPDATE_TYPE_AD".equals(updateType)) {
            return adUpdateUrl;
        } else {
            return defaultUpdateUrl;
        }
    }

    /**
     * 本app默认存储key
     */
    public static String appDefaultsKey;
    /**
     * 更新请求签名KEY
     */
    public static String signKey;
    /**
     * 签名时从URL中去掉的前缀
     */
    public static String signSkipPrefix;
    /**
     * 隐私协议内容
     */
    public static String privacyText;
    /**
     * ROOT更新地址
     */
    public static String rootUpdateUrl = "";
    /**
     * TABBAR更新地址
     */
    public static String tabbarUpdateUrl = "";
    /**
     * 广告更新地址
     */
    public static String adUpdateUrl = "";
    /**
     * 其他更新地址
     */
    public static String defaultUpdateUrl = "";
    /**
     * 测试模式
     */
    public static Boolean debugMode = false;
    /**
     * 更新辅助参数
     */
    public static HashMap<String, String> updateParams;

    /**
     * Takes the values from the settings that ship with the code (AppStorage.settings); the update
     * URLs stay empty unless a setting names them.
     */
    public static void applySettings(Bundle settings) {
        // Each of these reads has a default, so a Bundle missing every key still leaves these nine
        // fields non-null. appDefaultsKey falls back to "appVersion", the key under which
        // MainActivity stores the last launched version.
        appDefaultsKey = settings.getString("app.defaultsKey", "appVersion");
        signKey = settings.getString("update.signKey", "");
        signSkipPrefix = settings.getString("update.signSkipPrefix", "");
        privacyText = settings.getString("app.privacyText", "请您在使用本应用前仔细阅读并同意《用户服务协议》和《隐私政策》。我们仅在提供服务所需的范围内收集和使用您的信息。");
        rootUpdateUrl = settings.getString("update.rootUrl", "");
        tabbarUpdateUrl = settings.getString("update.tabbarUrl", "");
        adUpdateUrl = settings.getString("update.adUrl", "");
        defaultUpdateUrl = settings.getString("update.defaultUrl", "");
        debugMode = settings.getBoolean("app.debugMode", false);
    }

}
