/*
 * Static display helpers backed by a shared application context: dp-to-pixel conversion, the top
 * activity's screen size, and a lazily cached status bar height. appContext must be assigned
 * before dpToPx or the status bar methods are used.
 */
package app.hybrid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.Size;
import android.view.Display;

import app.route.ActivityStack;

public class ScreenUtil {

    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    public static final int[] emptyState = new int[0];
    public static final int[] selectedState = {android.R.attr.state_selected};

    public static int dpToPx(int dp) {
        final float density = appContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest; e.g. 10 dp at density 2.75 gives 27.5 +
        // 0.5 = 28 px.
        return (int)(dp * density + 0.5f);
    }

    //获取屏幕宽高
    public static Size getScreenSize() {
        Activity activity = ActivityStack.getTopActivity();
        // The size stays 0 x 0 when no activity is on the stack, so callers get an empty size
        // rather than null.
        Point point = new Point(0, 0);
        if (activity != null) {
            final Display display = activity.getWindowManager().getDefaultDisplay();
            display.getSize(point);
        }
        return new Size(point.x, point.y);
    }

    //得到状态栏高度
    public static int statusBarHeight = -1;
    public static int getStatusBarHeight() {
        if (statusBarHeight < 0) {
            loadStatusBarHeight();
        }
        if (statusBarHeight <= 0) {
            return 0;
        } else {
            return statusBarHeight;
        }
    }

    //得到状态栏高度
    public static void loadStatusBarHeight() {
        try {
            int resourceId = appContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = appContext.getResources().getDimensionPixelSize(resourceId);
        } catch (Throwable e) {
            // Resetting to -1 on failure, for example when the dimen identifier is not found,
            // makes the next getStatusBarHeight call try again.
            statusBarHeight = -1;
        }
    }

}
