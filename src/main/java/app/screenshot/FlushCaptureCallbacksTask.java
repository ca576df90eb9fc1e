/*
 * Runs on the main thread and hands a snapshot of captureCallbacks and one result to
 * notifyCallbacks, then empties the shared list.
 */
package app.screenshot;

import android.graphics.Bitmap;

import java.util.ArrayList;

@SuppressWarnings({"unchecked", "all"})
public final class FlushCaptureCallbacksTask implements Runnable {

    public final Bitmap bitmap;

    public final String message;

    public final int code;

    public FlushCaptureCallbacksTask(Bitmap bitmap,
                              String message,
                              int code) {
        this.bitmap = bitmap;
        this.message = message;
        this.code = code;
    }

    @Override
    public final void run() {
        // A copy is needed because the shared list is cleared right after, while delivery happens
        // in a later main-thread post.
        ScreenShotHelper.notifyCallbacks(
                new ArrayList<ScreenShotHelper.ScreenShotCallback>(ScreenShotHelper.captureCallbacks),
                null,
                bitmap,
                message,
                code
        );
        // Callbacks added after this clear wait for the next posted result.
        ScreenShotHelper.captureCallbacks.clear();
    }
}
