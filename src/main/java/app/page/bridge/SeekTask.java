package app.page.bridge;

/** 用 SeekCommand 处理 seconds，再回调 success / fail */
final class SeekTask implements Runnable {
    private final NativeWebView webView;
    /**
     * The page field is stored but never read.
     */
    private final String page;
    private final Number seconds;
    private final String success;
    private final String fail;

    /*package*/ SeekTask(final NativeWebView view, final String page, final Number seconds, final String success, final String fail) {
        this.webView = view;
        this.page = page;
        this.seconds = seconds;
        this.success = success;
        this.fail = fail;
    }

    @Override
    public void run() {
        // SeekCommand gets seconds, which ValidatedSeekCallback has already checked is not
        // null.
        webView.postEvaluation(new SeekCommand(webView, seconds), success, fail);
    }
}
