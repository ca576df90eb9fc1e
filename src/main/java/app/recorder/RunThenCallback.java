/*
 * Callback that treats the value it receives as an optional Exception, with null meaning success.
 */
package app.recorder;

import app.hybrid.Logger;
import app.util.collection.function.ValueConsumer;

public final class RunThenCallback
        implements ValueConsumer {
    public RunThenCallback(Runnable task, ValueConsumer callback) {
        this.task = task;
        this.callback = callback;
    }

    public final Runnable task;

    public final ValueConsumer callback;

    // without an error the task runs; a given error or a failure of the task goes to the callback
    public void accept(Object msg) {
        Runnable task = this.task;
        ValueConsumer callback = this.callback;
        Exception error = (Exception) msg;
        if (error == null) {
            // With no task, a null value does nothing at all.
            if (task == null) return;
            try {
                task.run();
                return;
            } catch (Exception e) {
                error = e;
                // A task failure is logged under RecorderHolder.TAG before it is reported; with no
                // callback, it stops at the log.
                Logger.logException(RecorderHolder.TAG, "", error);
                if (callback == null) return;
            }
        } else if (callback == null) return;
        callback.accept(error);
    }
}
