/*
 * Captures the top activity's decor view through the drawing cache. The result goes through
 * postCaptureResult, which answers every capture callback queued so far, not only this one.
 */
package app.screenshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import app.hybrid.Logger;
import app.route.ActivityStack;

@SuppressWarnings("all")
public final class CaptureViewTask implements Runnable {

    public final ScreenShotHelper.ScreenShotCallback callback;

    public CaptureViewTask(ScreenShotHelper.ScreenShotCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            Activity activity = ActivityStack.getTopActivity();
            // 将回调存储到ArrayList中
            ScreenShotHelper.captureCallbacks.add(callback);

            if (activity != null) {
                // 获取Activity的根视图
                View rootView = activity.getWindow().getDecorView();
                // 捕获当前界面截图
                rootView.destroyDrawingCache();
                rootView.setDrawingCacheEnabled(true);
                rootView.buildDrawingCache();
                // 捕获成功，通知回调
                // Callbacks get a copy: the next capture's destroyDrawingCache recycles the cache.
                ScreenShotHelper.postCaptureResult(rootView.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false), null, 0);
            } else {
                // 获取当前Activity失败时通知回调
                ScreenShotHelper.postCaptureResult(null, "未知错误！", -1001);
            }


        } catch (Exception e) {
            // 处理截图过程中的异常
            Logger.logException(ScreenShotHelper.tag, "", e);
            ScreenShotHelper.postCaptureResult(null, "未知错误！", -1001);
        }

    }
}
