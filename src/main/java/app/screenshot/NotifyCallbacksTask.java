/*
 * Delivers one result to a list of ScreenShotCallback entries on the main thread, then stops the
 * given service if there is one.
 */
package app.screenshot;

import android.app.Service;
import android.graphics.Bitmap;

import java.util.ArrayList;

@SuppressWarnings({"unchecked", "all"})
public final class NotifyCallbacksTask implements Runnable {

    public final ArrayList callbacks;

    public final Bitmap bitmap;

    public final String errorMessage;

    public final int errorCode;

    public final Service service;

    public NotifyCallbacksTask(ArrayList callbacks,
                        Bitmap bitmap,

                        String errorMessage,
                        int errorCode,
                        Service service) {
        this.callbacks = callbacks;
        this.bitmap = bitmap;
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
        this.service = service;
    }

    @Override
    public final void run() {
        // The passed list is copied and then cleared, so it is consumed; callers hand in their own
        // snapshot.
        ArrayList entries = new ArrayList(callbacks);
        callbacks.clear();
        for (Object entryObj : entries) {
            ScreenShotHelper.ScreenShotCallback entry = (ScreenShotHelper.ScreenShotCallback) entryObj;
            // A non-null bitmap means success whatever the code is, and every callback receives
            // the same Bitmap instance.
            if (bitmap != null) {
                entry.onSuccess(bitmap);
            } else {
                entry.onError(errorMessage, errorCode);
            }
        }

        // Stopping happens only after every callback has returned.
        if (service != null) {

            // 停止服务
            service.stopSelf();
        }
    }
}
