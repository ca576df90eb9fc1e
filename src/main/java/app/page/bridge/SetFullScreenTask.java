/*
 * When run, builds a FullScreenTask from the stored view and enabled flag. It passes that task,
 * with the stored name and data, to the view's postEvaluation.
 */
package app.page.bridge;

public final class SetFullScreenTask implements Runnable {
    public final NativeWebView webView;
    public final String url;
    public final Boolean enabled;
    public final String name;
    public final String data;

    public SetFullScreenTask(NativeWebView webView, String url, Boolean enabled, String name, String data) {
        this.webView = webView;
        this.url = url;
        this.enabled = enabled;
        this.name = name;
        this.data = data;
    }

    @Override
    public final void run() {
        webView.postEvaluation(new FullScreenTask(this.webView, this.enabled), this.name, this.data);
    }
}
