/*
 * Releases the web view's video player and returns true as its value. ClosePlayerTask passes it to
 * postEvaluation.
 */
package app.page.bridge;

import app.util.collection.function.ValueSupplier;

/** 释放视频播放器 */
final class ReleasePlayerCommand implements ValueSupplier {
    private final NativeWebView webView;

    /*package*/ ReleasePlayerCommand(final NativeWebView v) {
        this.webView = v;
    }

    @Override
    public Object run() {
        webView.releaseVideoPlayer();
        return true;
    }
}
