package app.page.bridge;

import app.util.collection.function.ValueSupplier;

/** 暂停播放器 */
final class GetStateTask implements ValueSupplier {
    private final NativeWebView webView;

    /*package*/ GetStateTask(final NativeWebView v) {
        this.webView = v;
    }

    @Override
    public Object run() {
        // Assumes player and its controller exist; with no player this throws.
        return webView.player.controller.pausePlayback();
    }
}
