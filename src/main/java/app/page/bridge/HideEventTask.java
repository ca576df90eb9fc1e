/*
 * When run, registers the stored event name on the bridge through registerCallback under the
 * "onHide" key.
 */
package app.page.bridge;

public final class HideEventTask implements Runnable {
    public final WebPageBridge eventBus;
    public final String eventName;

    public HideEventTask(WebPageBridge bridge, String eventName) {
        this.eventBus = bridge;
        this.eventName = eventName;
    }

    @Override
    public final void run() {
        this.eventBus.registerCallback("onHide", this.eventName);
    }
}
