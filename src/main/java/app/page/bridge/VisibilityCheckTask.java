package app.page.bridge;

import app.util.collection.function.ValueSupplier;

/**
 * （指定位置时）先跳转到该位置，再开始播放
 */
public final class VisibilityCheckTask implements ValueSupplier<Boolean> {
    public final NativeWebView owner;
    public final Number value;

    public VisibilityCheckTask(NativeWebView webView, Number value) {
        this.owner = webView;
        this.value = value;
    }

    /**
     * Both the seek and the start always run, because the non-short-circuit & is
     * used; player and controller must not be null.
     */
    @Override
    public final Boolean run() {
        NativeWebView webView = owner;
        Number time = value;
        // A null time skips the seek, so the result then only tells whether playback started.
        return (time == null || webView.player.controller.seekTo(time.floatValue())) & webView.player.controller.startPlayback();
    }
}
