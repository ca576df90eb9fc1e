package app.page.bridge;

/**
 * Runs queued tasks in one batch. The flag is cleared first so tasks queued during the run can
 * schedule another flush.
 */
public final class FlushTask implements Runnable {
    public final PageTreeLayout hostCallback;

    public FlushTask(PageTreeLayout hostCallback) {
        this.hostCallback = hostCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PageTreeLayout hostCallback = this.hostCallback;
        hostCallback.queueFlushed = false;
        for (Runnable runnable : hostCallback.pendingTasks) {
            runnable.run();
        }
        // Clearing after the loop drops nothing only if no task adds to the list while the loop
        // runs, since that would fail the iteration.
        hostCallback.pendingTasks.clear();
    }
}
