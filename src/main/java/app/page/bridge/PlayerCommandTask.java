/*
 * Runs one player command and reports its outcome to the page's JS bridge. With no player, it
 * sends a player error to errorId without running the command. A TRUE result sends "{}" to
 * successId, while FALSE or a thrown exception, which is logged, sends a generic error to errorId.
 * Each path reports to one id at most. All reporting is skipped when the bridge reference is
 * empty.
 */
package app.page.bridge;

import app.hybrid.Logger;
import app.jsbridge.JsBridge;
import app.util.collection.function.ValueSupplier;

public final class PlayerCommandTask implements Runnable {
    public final NativeWebView bridge;
    public final ValueSupplier task;
    public final String successId;
    public final String errorId;

    @Override
    public final void run() {
        JsBridge jsBridge = this.bridge.jsContextRef.get();
        try {
            if (this.bridge.player == null) {
                if (jsBridge != null) {
                    jsBridge.runAndRelease(this.errorId, "{error:'\u64ad\u653e\u5668\u672a\u6253\u5f00!'}");
                }
                return;
            }
            // A null or non-Boolean result throws here and is caught, so it is reported through
            // the error path.
            if ((Boolean) this.task.run()) {
                if (jsBridge != null) {
                    jsBridge.runAndRelease(this.successId, "{}");
                }
                return;
            }
        } catch (Exception e) {
            Logger.logException(NativeWebView.TAG, "", e);
        }
        if (jsBridge != null) {
            jsBridge.runAndRelease(this.errorId, "{error:'\u672a\u77e5\u9519\u8bef!'}");
        }
    }

    public PlayerCommandTask(NativeWebView bridge, ValueSupplier valueSupplier, String str, String str2) {
        this.bridge = bridge;
        this.task = valueSupplier;
        this.successId = str;
        this.errorId = str2;
    }
}
