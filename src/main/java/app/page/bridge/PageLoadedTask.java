package app.page.bridge;

/**
 * Sends the onPageDidLoad event with the given name through the tab host.
 */
public final class PageLoadedTask implements Runnable {
    public final TabHost handler;
    public final String eventName;

    @Override
    public final void run() {
        this.handler.sendEvent("onPageDidLoad", this.eventName);
    }

    public PageLoadedTask(TabHost fragmentApi, String str) {
        this.handler = fragmentApi;
        this.eventName = str;
    }
}
