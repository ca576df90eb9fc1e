/*
 * Returns whatever the web view player's controller gives back from pausePlayback, as a
 * ValueSupplier result.
 */
package app.page.bridge;

import app.util.collection.function.ValueSupplier;

/** 暂停播放器 */
final class PauseCommand implements ValueSupplier {
    private final NativeWebView webView;

    /*package*/ PauseCommand(final NativeWebView v) {
        this.webView = v;
    }

    @Override
    public Object run() {
        return webView.player.controller.pausePlayback();
    }
}
