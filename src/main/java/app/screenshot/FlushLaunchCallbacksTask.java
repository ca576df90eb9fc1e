/*
 * Runs on the main thread and hands a snapshot of launchCallbacks and one result to
 * notifyCallbacks, then empties the shared list.
 */
package app.screenshot;

import android.app.Service;
import android.graphics.Bitmap;

import java.util.ArrayList;

@SuppressWarnings({"unchecked", "all"})
public final class FlushLaunchCallbacksTask implements Runnable {

    public final Service service;

    public final Bitmap bitmap;

    public final String text;

    public final int code;

    public FlushLaunchCallbacksTask(Service service,
                             Bitmap bitmap,

                             String text,
                             int code) {
        this.service = service;
        this.bitmap = bitmap;
        this.text = text;
        this.code = code;
    }

    @Override
    public final void run() {
        // The service travels along so NotifyCallbacksTask can stop it once every callback has
        // run; it is null when no service was involved.
        ScreenShotHelper.notifyCallbacks(
                new ArrayList<ScreenShotHelper.ScreenShotCallback>(ScreenShotHelper.launchCallbacks),
                service,
                bitmap,
                text,
                code
        );
        // The snapshot above keeps delivery intact even though the list is emptied before
        // notification runs.
        ScreenShotHelper.launchCallbacks.clear();
    }
}
