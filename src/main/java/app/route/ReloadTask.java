/*
 * Reloads a fragment's web view after first removing its bridge views, video player and custom
 * view, so none of these native overlays stay over the reloaded page.
 */
package app.route;

import app.page.bridge.NativeWebView;
import app.page.bridge.WebPageFragment;

public final class ReloadTask implements Runnable {
    public final WebPageFragment fragment;

    public ReloadTask(WebPageFragment webPageFragment) {
        this.fragment = webPageFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        NativeWebView nativeWebView = this.fragment.webView;
        // A fragment whose webView is null is left as it is.
        if (nativeWebView != null) {
            nativeWebView.removeBridgeViews();
            nativeWebView.releaseVideoPlayer();
            nativeWebView.removeCustomView();
            nativeWebView.webView.reload();
        }
    }
}
