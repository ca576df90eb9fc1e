/*
 * Holds colour constants parsed from hex strings when the class loads, plus a helper that turns
 * the status bar transparent and lets window content extend beneath it.
 */
package app.common;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ThemeColors {
    public static int textDark = Color.parseColor("#303133");
    public static int white = Color.parseColor("#FFFFFF"); // 纯白
    public static int grayDark; // 深灰色
    public static int textLight;

    static {
        Color.parseColor("#333333");
        // Of the colours parsed in this block, only grayDark and textLight are kept in fields.
        grayDark = Color.parseColor("#555555");
        Color.parseColor("#888888");
        Color.parseColor("#AAAAAA");
        Color.parseColor("#CCCCCC");
        Color.parseColor("#EEEEEE");
        Color.parseColor("#2599f8");
        Color.parseColor("#14A3FA");
        Color.parseColor("#A7AAA9");
        Color.parseColor("#ff5f5f");
        Color.parseColor("#333333");
        Color.parseColor("#CCCCCC");
        textLight = Color.parseColor("#2599f8");
    }

    /**
     * 设置状态栏透明，内容延伸到状态栏下
     */
    public static void setTransparentStatusBar(Activity activity) {
        // A null activity makes the call a no-op.
        if (activity != null) {
            Window window = activity.getWindow();

            // 系统UI可见性标记（核心）
            View decorView = window.getDecorView();
            // 布局延伸到状态栏下（LAYOUT_STABLE/FULLSCREEN）
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );

            // 允许绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // ARGB with alpha 0, which is fully transparent, so the content laid out underneath
            // shows through.
            window.setStatusBarColor(0x00000000);
        }


    }
}
