/*
 * Queues the callback in launchCallbacks and opens AppScreenShotActivity from the top activity.
 * The result arrives later through postLaunchResult, for example from CaptureImageTask. If there
 * is no top activity or an exception is thrown, it posts -1001 with no service, failing every
 * queued launch callback.
 */
package app.screenshot;

import android.app.Activity;
import android.content.Intent;

import app.hybrid.Logger;
import app.route.ActivityStack;

import com.bradebex.loganem.ability.app_screen_shot.AppScreenShotActivity;

@SuppressWarnings("all")
public final class LaunchScreenShotTask implements Runnable {

    public final ScreenShotHelper.ScreenShotCallback callback;

    public LaunchScreenShotTask(ScreenShotHelper.ScreenShotCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            // 将回调存储到ArrayList中
            ScreenShotHelper.launchCallbacks.add(callback);

            Activity activity = ActivityStack.getTopActivity();
            if (activity != null) {
                // 打开截屏页面
                Intent intent = new Intent(activity, AppScreenShotActivity.class);
                activity.startActivity(intent);
            } else {
                // With no activity to start from, the flow cannot begin, so the failure is
                // reported right away.
                ScreenShotHelper.postLaunchResult(null, null, "未知错误！", -1001);
            }
        } catch (Exception e) {
            // 处理截图过程中的异常
            Logger.logException(ScreenShotHelper.tag, "", e);
            ScreenShotHelper.postLaunchResult(null, null, "未知错误！", -1001);

        }

    }
}
