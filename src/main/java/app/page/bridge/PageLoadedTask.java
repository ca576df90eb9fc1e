/*
 * Registers the stored callback id with the page bridge under "onPageDidLoad"; PageDidLoadHandler
 * runs it on the main thread.
 */
package app.page.bridge;

public final class PageLoadedTask implements Runnable {
    public final WebPageBridge handler;
    public final String eventName;

    @Override
    public final void run() {
        this.handler.registerCallback("onPageDidLoad", this.eventName);
    }

    public PageLoadedTask(WebPageBridge fragmentApi, String str) {
        this.handler = fragmentApi;
        this.eventName = str;
    }
}
