package app.page.bridge;

import app.util.collection.function.ValueSupplier;

/**
 * 检查播放器是否已就绪，且（指定位置时）可跳转到该位置
 */
public final class VisibilityCheckTask implements ValueSupplier<Boolean> {
    public final NativeWebView owner;
    public final Number value;

    public VisibilityCheckTask(NativeWebView webView, Number value) {
        this.owner = webView;
        this.value = value;
    }

    /**
     * Both the seek check and the prepared check always run, because the non-short-circuit & is
     * used; player and controller must not be null.
     */
    @Override
    public final Boolean run() {
        NativeWebView webView = owner;
        Number time = value;
        // A null time skips the seek check, so the result then only means the player is prepared.
        return (time == null || webView.player.controller.seekTo(time.floatValue())) & webView.player.controller.startPlayback();
    }
}
