/*
 * Keeps two pending-callback lists, one for in-view captures and one for the projection flow. A
 * result travels from post*Result to a Flush task, which snapshots and clears a list on the main
 * thread, then through notifyCallbacks to a second main-thread post that calls onSuccess or
 * onError. The lists are plain ArrayLists shared by the tasks in this package without locking.
 */
package app.screenshot;

import android.app.Service;
import android.graphics.Bitmap;

import app.hybrid.ThreadUtil;

import java.util.ArrayList;

public class ScreenShotHelper {
    public static final String tag = "h";

    /**
     * Callbacks waiting for the next CaptureViewTask result.
     */
    public static final ArrayList<ScreenShotCallback> captureCallbacks = new ArrayList<>();

    static {
        new ArrayList<ScreenShotCallback>();
    }

    /**
     * Callbacks waiting for the next result of the AppScreenShotActivity flow.
     */
    public static final ArrayList<ScreenShotCallback> launchCallbacks = new ArrayList<>();

    /*
     * 定义截屏回调接口
     */
    public interface ScreenShotCallback {
        void onSuccess(Bitmap bitmap);

        void onError(String message, int code);
    }

    /**
     * Safe to call from any thread, since the work is deferred to the main looper through
     * mainHandler.
     */
    public static void postCaptureResult(final Bitmap bitmap,
                                  final String message,
                                  final int code) {
        FlushCaptureCallbacksTask flushTask = new FlushCaptureCallbacksTask(
                bitmap,
                message,
                code
        );
        ThreadUtil.mainHandler.post(flushTask);
    }

    public static void postLaunchResult(final Service service,
                                 final Bitmap bitmap,
                                 final String message,
                                 final int code) {
        FlushLaunchCallbacksTask flushTask = new FlushLaunchCallbacksTask(
                service,
                bitmap,
                message,
                code
        );
        ThreadUtil.mainHandler.post(flushTask);
    }

    /**
     * The list passed in is emptied by the posted task, so callers must pass a copy.
     */
    public static void notifyCallbacks(ArrayList<ScreenShotCallback> callbacks,
                                        Service service,
                                        Bitmap bitmap,
                                        String errorMessage,
                                        int errorCode) {
        NotifyCallbacksTask notifyTask = new NotifyCallbacksTask(callbacks, bitmap, errorMessage, errorCode, service);
        ThreadUtil.mainHandler.post(notifyTask);
    }
}
