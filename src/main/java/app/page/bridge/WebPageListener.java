/*
 * Keeps the NativeWebView it was built with and is typed as the video player's FullScreenCallback.
 */
package app.page.bridge;

import app.video.player.VideoPlayerView;

public final class WebPageListener implements VideoPlayerView.FullScreenCallback {
    public final NativeWebView webView;

    public WebPageListener(NativeWebView webView) {
        this.webView = webView;
    }
}
