package app.page.bridge;

/**
 * 先释放视频播放器，再回调 success / fail
 */

final class ClosePlayerTask implements Runnable {
    /**
     * The tag field is stored but never read; the event name and payload become the two callback
     * ids passed to postEvaluation.
     */
    private final NativeWebView webView;
    private final String tag;
    private final String eventName;
    private final String payload;

    /*package*/ ClosePlayerTask(final NativeWebView view, final String t, final String e, final String p) {
        this.webView = view;
        this.tag = t;
        this.eventName = e;
        this.payload = p;
    }

    /**
     * Each run builds a new ReleasePlayerCommand for the same view, so running this task twice
     * hands postEvaluation two separate release commands.
     */
    @Override
    public void run() {
        // ReleasePlayerCommand releases the player; postEvaluation then reports the outcome to the
        // success or fail callback.
        webView.postEvaluation(new ReleasePlayerCommand(webView), eventName, payload);
    }
}
