/*
 * Switches the status bar icons and text between dark and light through vendor-specific window
 * APIs reached by reflection, one method per vendor. A missing class, field or method throws, and
 * the exception is swallowed, so on other devices both methods do nothing.
 */
package app.statusbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏图标文字深色模式
 */
public class StatusBarHelper {
    /**
     * 小米MIUI状态栏图标文字深色模式
     */
    public static void setMiuiDarkStatusBar(Activity activity, boolean darkmode){
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            @SuppressLint("PrivateApi") Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // The flag always goes in as the second argument; the first is the flag to turn dark
            // mode on, or 0 to turn it off.
            extraFlagField.invoke(activity.getWindow(), darkmode? darkModeFlag : 0, darkModeFlag);
        } catch (Exception ignored) { /* 其他机型未适配 */ }
    }

    /**
     * 魅族状态栏图标文字深色模式
     */
    public static void setMeizuDarkStatusBar(Activity activity, boolean darkmode){
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // Only the dark-icon bit changes and the other bits are kept: value 0b0100 with bit
            // 0b0010 becomes 0b0110 when dark and stays 0b0100 when not.
            if (darkmode) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // setAttributes is what makes the window apply the changed flags.
            activity.getWindow().setAttributes(lp);
        } catch (Exception ignored) { /* 其他机型未适配 */ }
    }
}
