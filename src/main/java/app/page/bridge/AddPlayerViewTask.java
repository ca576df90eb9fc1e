/*
 * Inserts a fresh video player into a NativeWebView on the UI thread. Any existing player is
 * released first, then a new VideoPlayerView is placed at the given size and position. A
 * WebPageListener is attached to handle full-screen changes. The JS side gets a success callback
 * when a bridge state is supplied.
 */
package app.page.bridge;

import android.widget.FrameLayout;

import app.common.AppStorage;
import app.jsbridge.JsBridge;
import app.video.player.VideoPlayerView;

import java.util.Map;

/**
 * 插入{@link NativeWebView#player}、监听全屏回调
 */

final class AddPlayerViewTask implements Runnable {
    private final NativeWebView webView;
    private final int width;
    private final int height;
    private final int leftMargin;
    private final int top;
    private final int topOffset;
    private final JsBridge state;
    private final Map data;

    /*package*/ AddPlayerViewTask(final NativeWebView v, final int w, final int h, final int l, final int t, final int offset, final JsBridge s, final Map d) {
        this.webView = v;
        this.width = w;
        this.height = h;
        this.leftMargin = l;
        this.top = t;
        this.topOffset = offset;
        this.state = s;
        this.data = d;
    }

    @Override
    public void run() {
        // Releasing first means the web view holds one player at a time and the old view is not
        // left behind the new one.
        webView.releaseVideoPlayer();
        
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = leftMargin;
        // The page coordinate is shifted into the web view's own layout space; for example, top
        // 500 with offset 120 gives a top margin of 380.
        params.topMargin = top - topOffset;
        
        webView.player = new VideoPlayerView(AppStorage.application, state, data, false);
        webView.player.setFullScreenCallback(new WebPageListener(webView));
        webView.addView(webView.player, params);
        // When no bridge state is given, the view is still added but no success callback is sent.
        if (state != null) {
            state.invokeSuccess(data, "{}");
        }
    }
}
