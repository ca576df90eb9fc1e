/*
 * Runs on the main thread and hands a VisibilityCheckTask to the web view's postEvaluation, which
 * reports the outcome through the success or fail id.
 */
package app.page.bridge;

/** 用 VisibilityCheckTask 处理 seconds，再回调 success / fail */
final class SeekPlayTask implements Runnable {
    private final NativeWebView webView;
    private final String page;
    private final Number seconds;
    private final String success;
    private final String fail;

    /*package*/ SeekPlayTask(final NativeWebView view, final String page, final Number seconds, final String success, final String fail) {
        this.webView = view;
        this.page = page;
        this.seconds = seconds;
        this.success = success;
        this.fail = fail;
    }

    @Override
    public void run() {
        // seconds may be null here, because SeekCallback does not require seekSecond.
        webView.postEvaluation(new VisibilityCheckTask(webView, seconds), success, fail);
    }
}
