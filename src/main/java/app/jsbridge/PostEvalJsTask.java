/*
 * Runnable that posts an EvalJsTask for the given web view and message to the main thread, so it
 * can be queued from any thread.
 */
package app.jsbridge;

import app.hybrid.ThreadUtil;
import app.page.bridge.EvalJsTask;
import app.page.bridge.NativeWebView;

public final class PostEvalJsTask implements Runnable {
    public final NativeWebView target;

    public final String message;

    public PostEvalJsTask(NativeWebView target, String message) {
        this.target = target;
        this.message = message;
    }

    @Override
    public final void run() {
        ThreadUtil.runOnMain(new EvalJsTask(target, message));
    }
}
