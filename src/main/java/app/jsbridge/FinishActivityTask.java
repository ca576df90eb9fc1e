/*
 * Finishes the top activity of the app's activity stack, but only when it is a PageEventListener
 * that is not already finishing. A single shared instance is used.
 */
package app.jsbridge;

import android.app.Activity;

import app.page.bridge.PageEventListener;
import app.route.ActivityStack;

public final class FinishActivityTask implements Runnable {
    public static final FinishActivityTask INSTANCE = new FinishActivityTask();

    @Override
    public final void run() {
        Activity topActivity = ActivityStack.getTopActivity();
        if ((topActivity instanceof PageEventListener) && !topActivity.isFinishing()) {
            topActivity.finish();
        }
    }
}
