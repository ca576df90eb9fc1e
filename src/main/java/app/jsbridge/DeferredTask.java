/*
 * Runnable that posts an ActionSheetTask for the stored PickOptions to the main thread, so the
 * task itself can be run from any thread.
 */
package app.jsbridge;

import app.hybrid.ThreadUtil;
import app.picker.ActionSheetTask;
import app.picker.LogTags;
import app.picker.PickOptions;

public final class DeferredTask implements Runnable {
    public final PickOptions task;

    public DeferredTask(PickOptions task) {
        this.task = task;
    }

    @Override
    public final void run() {
        PickOptions actionSheetTask = this.task;
        String tag = LogTags.TAG;
        ThreadUtil.runOnMain(new ActionSheetTask(actionSheetTask));
    }
}
