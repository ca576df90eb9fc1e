/*
 * Hosts a NativeWebView in a container page, wires a JsBridge to it and forwards fragment and page
 * lifecycle events to the bridge. WebPageClient reports progress through setLoadState: 0 hides the
 * view behind a RippleView mask below the navigation bar, while 1 and 2 fade the view in and call
 * animateMask. pageLoaded, appeared and webPageVisible together gate WEB_PAGE_WILL_APPEAR and
 * WEB_PAGE_DID_DISAPPEAR, so each fires once per visible period. Appearing and disappearing also
 * resume or pause the video player. Back presses first leave full screen, then close a custom
 * view, then go back in history.
 */
package app.page.bridge;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.dialog.RippleView;
import app.hybrid.Coerce;
import app.hybrid.Logger;
import app.hybrid.ThreadUtil;
import app.video.player.VideoController;
import app.video.player.VideoPlayerView;
import app.jsbridge.BridgeHandler.LifecycleEvent;
import app.jsbridge.JsBridge;
import app.permission.PermissionHelper;
import app.util.UrlUtils;

import androidx.constraintlayout.widget.ConstraintSet;

import java.util.HashMap;

public class WebPageFragment extends ContainerPage {
    public static final String TAG2 = WebPageFragment.class.getSimpleName();
    /**
     * Initial address from the entry's URL param, loaded once the view is built; when null,
     * nothing is loaded then.
     */
    public String url;
    /**
     * True after a load ends with state 1 or 2, cleared by 0.
     */
    public boolean pageLoaded;
    /**
     * True while WEB_PAGE_WILL_APPEAR has fired without a matching disappear event, which keeps it
     * from repeating.
     */
    public boolean webPageVisible;
    public NativeWebView webView;
    public ImageView placeholderView;
    public View headerView;
    public View footerView;
    /**
     * Last value given to setLoadState: 0 loading, 1 loaded, 2 error.
     */
    public int loadState;
    /**
     * Created in onPopupLayoutCreated and cleared in onDestroy, so each lifecycle forward checks
     * it for null.
     */
    public JsBridge jsBridge;

    public WebPageFragment(WebPage entry) {
        super(entry);
        // The entry's params must be a HashMap or the cast throws. Without a URL key, url stays
        // null.
        HashMap<String, Object> params = (HashMap<String, Object>) entry.getParams();
        if (params.containsKey("URL")) {
            this.url = Coerce.toStr(params.get("URL"));
        }
    }

    @Override
    public void onPopupLayoutCreated(FrameLayout popupLayout) {
        // Children are added as placeholder, optional header, web view, optional footer.
        // headerView and footerView must be set before this runs to be included.
        placeholderView = new ImageView(getContext());
        placeholderView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        placeholderView.setVisibility(View.INVISIBLE);
        popupLayout.addView(placeholderView);

        if (headerView != null) {
            popupLayout.addView(headerView);
        }

        webView = new NativeWebView(getContext(), this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        webView.setLayoutParams(params);
        popupLayout.addView(webView);
        if (footerView != null) {
            popupLayout.addView(footerView);
        }

        WebPage page = pageEntry;
        // 初始化js接口
        this.jsBridge = new JsBridge(page, this, this.webView, null);
        // The context is attached before loadUrl because WebPageClient intercepts nothing while
        // the view has no bridge.
        webView.setJsContext(this.jsBridge);
        if (url != null) {
            webView.removeBridgeViews();
            webView.releaseVideoPlayer();
            webView.removeCustomView();
            webView.webView.loadUrl(url);
        }
        if (jsBridge != null) {
            jsBridge.dispatchLifecycle(LifecycleEvent.ON_CREATE_VIEW);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (jsBridge != null) {
            jsBridge.dispatchLifecycle(LifecycleEvent.ON_ACTIVITY_CREATED);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (jsBridge != null) {
            jsBridge.dispatchLifecycle(LifecycleEvent.ON_SAVE_INSTANCE_STATE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // ON_DESTROY goes out while the web view still exists. After that, the view is detached,
        // emptied and destroyed, and every view reference is dropped.
        if (jsBridge != null) {
            jsBridge.dispatchLifecycle(LifecycleEvent.ON_DESTROY);
        }
        if (webView != null) {
            UrlUtils.detachView(webView);
            WebView browser = webView.webView;
            if (browser != null) {
                UrlUtils.detachView(browser);
                webView.webView.removeAllViews();
                webView.webView.destroy();
            }
            webView = null;
        }
        jsBridge = null;
        placeholderView = null;
        footerView = null;
        headerView = null;
        super.onDestroy();
    }

    @Override
    public void onPageAppear() {
        super.onPageAppear();
        if (webView != null) {
            // Re-enables the controls and resumes only playback that was running when the page
            // last disappeared.
            VideoPlayerView player = webView.player;
            if (player != null) {
                VideoController controller = player.controller;
                controller.controlsEnabled = true;
                if (player.playbackStarted) {
                    controller.startPlayback();
                }
            }
        }
        if (jsBridge != null) {
            jsBridge.dispatchLifecycle(LifecycleEvent.PAGE_WILL_APPEAR);
        }
        notifyWebPageAppear();
    }

    public void notifyWebPageAppear() {
        // Called from onPageAppear and from setLoadState(1), so it fires on whichever comes later.
        // For example, if the page appears before loading finishes, state 1 triggers it. A pending
        // permission request holds it back.
        if (pageLoaded && appeared && !webPageVisible && !PermissionHelper.requesting) {
            webPageVisible = true;
            if (jsBridge != null) {
                jsBridge.dispatchLifecycle(LifecycleEvent.WEB_PAGE_WILL_APPEAR);
            }
        }
    }

    @Override
    public void onPageDisappear() {
        super.onPageDisappear();
        if (webView != null) {
            VideoPlayerView player = webView.player;
            if (player != null) {
                VideoController controller = player.controller;
                controller.controlsEnabled = false;
                controller.hideController();
                // remember whether playback has to resume when the page appears again
                player.playbackStarted = player.controller.isPlaying();
                if (player.playbackStarted) {
                    player.controller.pausePlayback();
                }
            }
        }
        if (jsBridge != null) {
            jsBridge.dispatchLifecycle(LifecycleEvent.PAGE_DID_DISAPPEAR);
        }
        // Mirror of notifyWebPageAppear: it needs appeared already false, a loaded page and an
        // earlier WEB_PAGE_WILL_APPEAR.
        if (pageLoaded && !appeared && webPageVisible && !PermissionHelper.requesting) {
            webPageVisible = false;
            if (jsBridge != null) {
                jsBridge.dispatchLifecycle(LifecycleEvent.WEB_PAGE_DID_DISAPPEAR);
            }
        }
    }

    @Override
    public boolean shouldInterceptBack() {
        // True means one of the three back actions ran. False, including when there is no view or
        // no history, leaves the back press to the caller.
        boolean handled = false;
        if (webView != null) {
            VideoPlayerView player = webView.player;
            if (player != null && player.controller.isFullScreen()) {
                webView.player.setFullScreenPlay(false);
            } else {
                WebView browser = webView.webView;
                WebChromeClient.CustomViewCallback callback;
                if (browser != null && (callback = webView.customViewCallback) != null) {
                    callback.onCustomViewHidden();
                } else {
                    if (browser == null || !browser.canGoBack()) {
                        return handled;
                    }
                    webView.webView.goBack();
                }
            }
            handled = true;
        }
        return handled;
    }

    public void setLoadState(int state) {
        this.loadState = state;
        switch (state) {
            case 0:
                // Clearing both lets the next load fire WEB_PAGE_WILL_APPEAR again.
                this.pageLoaded = false;
                this.webPageVisible = false;
                break;
            case 1:
                this.pageLoaded = true;
                Logger.verbose(TAG2, "pageDidLoadSuccess " + this);
                if (jsBridge != null) {
                    jsBridge.dispatchLifecycle(LifecycleEvent.PAGE_DID_LOAD_SUCCESS);
                }
                notifyWebPageAppear();
                break;
            case 2:
                // An error still counts as loaded, but it does not call notifyWebPageAppear.
                this.pageLoaded = true;
                Logger.verbose(TAG2, "pageDidLoadError " + this);
                // A hidden page's player waits for onPageAppear.
                if (appeared && webView != null) {
                    VideoPlayerView player = webView.player;
                    if (player != null) {
                        VideoController controller = player.controller;
                        controller.controlsEnabled = true;
                        if (player.playbackStarted) {
                            controller.startPlayback();
                        }
                    }
                }
                if (jsBridge != null) {
                    jsBridge.dispatchLifecycle(LifecycleEvent.PAGE_DID_LOAD_ERROR);
                }
                break;
        }
        // Values other than 0, 1 and 2 are stored but change no flags or views.
        updateLoadingView(state);
    }

    public void updateLoadingView(int state) {
        switch (state) {
            case 0:
                if (webView != null) {
                    webView.setAlpha(0);
                }
                Runnable runnable = hideMaskTask;
                // Drops a queued hideMaskTask from the main handler before a mask for the new load
                // is set up.
                ThreadUtil.mainHandler.removeCallbacks(runnable);
                // No mask is built before the layout exists, or while one is already held in
                // playerView.
                if (popupLayout == null || playerView != null) {
                    return;
                }
                RippleView dotView = new RippleView(getContext());
                playerView = dotView;
                int viewId = View.generateViewId();
                dotView.setId(viewId);
                dotView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                popupLayout.addView(dotView);

                int previousId = navigationBar.getId();
                int parentId = popupLayout.getId();
                ConstraintSet set = new ConstraintSet();
                set.clone(popupLayout);
                // ConstraintSet sides 1 to 4 are left, right, top and bottom. The mask's top sits
                // on the navigation bar's bottom and its other sides on the parent, so it covers
                // the area below the bar.
                set.connect(viewId, 3, previousId, 4);
                set.connect(viewId, 1, parentId, 1);
                set.connect(viewId, 2, parentId, 2);
                set.connect(viewId, 4, parentId, 4);
                set.constrainedHeight(viewId, true);
                set.getConstraint(viewId).layout.constrainedWidth = true;
                set.applyTo(popupLayout);
                dotView.start();
                break;
            case 1:
            case 2:
                if (webView != null) {
                    webView.setAlpha(1.0f);
                    AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
                    fadeIn.setInterpolator(new AccelerateDecelerateInterpolator());
                    // fillAfter keeps the view at full alpha once the 100 ms fade ends.
                    fadeIn.setFillAfter(true);
                    fadeIn.setDuration(100L);
                    webView.startAnimation(fadeIn);
                }
                animateMask(true);
                break;
        }
    }

    public void setTitleText(String title) {
        // Any title containing localhost is shown empty; title must not be null.
        if (title.contains("localhost")) {
            title = "";
        }
        if (navigationBar != null) {
            navigationBar.titleView.setText(title);
        }
    }

    @Override
    public void finalize() throws Throwable {
        Logger.verbose(TAG2, "finalize " + this);
        super.finalize();
    }

    @Override
    public String toString() {
        return "lgEMPage" + "{" +
                ", url='" + url + '\'' +
                ", pageDidLoad=" + pageLoaded +
                '}';
    }

    @Override
    public void onStart() {
        super.onStart();
        // Like each forward below, this runs after super and is skipped while jsBridge is null.
        if (jsBridge != null) {
            jsBridge.dispatchLifecycle(LifecycleEvent.ON_START);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (jsBridge != null) {
            jsBridge.dispatchLifecycle(LifecycleEvent.ON_RESUME);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (jsBridge != null) {
            jsBridge.dispatchLifecycle(LifecycleEvent.ON_PAUSE);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        if (jsBridge != null) {
            jsBridge.dispatchLifecycle(LifecycleEvent.ON_STOP);
        }
    }
}
