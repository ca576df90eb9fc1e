/*
 * Main-thread step that posts a FlushTask for its layout, so the queued-navigation flush runs one
 * more looper turn later.
 */
package app.page.bridge;

import app.hybrid.ThreadUtil;

import java.util.Objects;

public final class PostNavigationTask implements Runnable {
    public final PageTreeLayout host;

    public PostNavigationTask(PageTreeLayout host) {
        this.host = host;
    }

    @Override
    public final void run() {
        PageTreeLayout layout = this.host;
        Objects.requireNonNull(layout);
        // Posting instead of running directly lets other messages already waiting on the main
        // looper run first.
        FlushTask flushTask = new FlushTask(layout);
        ThreadUtil.mainHandler.post(flushTask);
    }
}
