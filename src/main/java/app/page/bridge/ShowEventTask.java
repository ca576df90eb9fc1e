/*
 * Stores the callback id under the onShow key, the key WebPageBridge.onLifecycle passes when the
 * page is about to appear.
 */
package app.page.bridge;

public final class ShowEventTask implements Runnable {
    public final WebPageBridge bridge;
    public final String callbackId;

    public ShowEventTask(WebPageBridge webPageBridge, String str) {
        this.bridge = webPageBridge;
        this.callbackId = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.bridge.registerCallback("onShow", this.callbackId);
    }
}
