package app.page.bridge;

/**
 * Runs queued tasks in one batch. The flag is cleared first so tasks queued during the run can
 * schedule another flush, which runs them.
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
        // Only the tasks queued before this flush run here, each taken off the list before it
        // runs: tasks queued meanwhile stay for the next flush, and a task that throws leaves the
        // finished ones out of the list.
        for (int count = hostCallback.pendingTasks.size(); count > 0; count--) {
            hostCallback.pendingTasks.remove(0).run();
        }
    }
}
