/*
 * Supplies the result of the controller's seekTo for the stored position; owner's player and the
 * value must be non-null when run.
 */
package app.page.bridge;

import app.util.collection.function.ValueSupplier;

/**
 * 将播放器跳转到指定位置
 */
public final class SeekCommand implements ValueSupplier<Boolean> {
    public final NativeWebView owner;
    public final Number value;

    public SeekCommand(NativeWebView webView, Number value) {
        this.owner = webView;
        this.value = value;
    }

    @Override
    public final Boolean run() {
        NativeWebView webView = owner;
        Number time = value;
        // The number is passed as a float, e.g. 12 becomes 12.0f.
        return webView.player.controller.seekTo(time.floatValue());
    }
}
