/*
 * A FrameLayout holding one configured WebView, with native bridge views layered beneath it and an
 * optional video player and full-screen custom view above. The fragment, context and JS bridge are
 * held through weak references, so this view does not keep them alive. BridgeChromeClient writes
 * the custom view, its callback and the saved orientation and full-screen fields here. Bridge
 * views are created by type code, registered by id and removed together. Player checks run on the
 * main thread through PlayerCommandTask.
 */
package app.page.bridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.video.player.VideoPlayerView;
import app.jsbridge.JsBridge;
import app.bridge.tasks.BridgeView;
import app.bridge.tasks.SurfaceBridgeView;
import app.util.collection.function.ValueSupplier;
import app.hybrid.Logger;
import app.hybrid.ThreadUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 封装WebView控件，并设置其相关参数
 */
public class NativeWebView extends FrameLayout {
    public static final String TAG = NativeWebView.class.getSimpleName();
    public final WeakReference<WebPageFragment> hostRef;
    public final WeakReference<Context> contextRef;
    public final WebView webView;
    public WeakReference<JsBridge> jsContextRef;
    /**
     * Created on the first registered bridge view and reset to null by removeBridgeViews, so null
     * means none are registered.
     */
    public HashMap<String, BridgeView> bridgeViews;

    public View customView;
    public VideoPlayerView player;
    public WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Saved by onShowCustomView and restored by onHideCustomView.
     */
    public boolean savedPortrait;
    public boolean savedFullScreen;

    @SuppressLint("SetJavaScriptEnabled")
    public NativeWebView(Context context, WebPageFragment fragment) {
        super(context);
        this.hostRef = new WeakReference<>(fragment);
        this.contextRef = new WeakReference<>(context);

        webView = new WebView(context);
        webView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(false);
        settings.setDomStorageEnabled(true);

        // 1024 * 1024 * 8 = 8,388,608 bytes.
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        settings.setAppCachePath(context.getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        // String.replace swaps every occurrence of "Android" in the default user agent.
        settings.setUserAgentString(settings.getUserAgentString().replace("Android", "pi_x_android"));
        // 开启js
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        // Compatibility mode lets some insecure subresources load on secure pages, as defined by
        // WebSettings.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // js setting
        Context hybridView = contextRef.get();
        if (hybridView != null) {
            WebChromeClient chromeClient = new BridgeChromeClient(this);
            webView.setWebChromeClient(chromeClient);
        }
        // The page client and the scroll listener both receive this wrapper, not the inner
        // WebView.
        webView.setWebViewClient(new WebPageClient(this));
        this.addView(webView);

        webView.setOnScrollChangeListener(new ScrollOffsetListener(this));
    }

    /**
     * 释放视频播放器，并将其从布局中移除
     */
    public final void releaseVideoPlayer() {
        if (player != null) {
            // Playback is stopped before removal; player is then null, so a second call does
            // nothing.
            player.controller.stopPlayback();
            this.removeView(player);
            player = null;
        }
    }

    /**
     * 给布局内添加设置Android原生界面空间
     */
    private void setBridgeView(BridgeView nativeView) {
        if (nativeView != null) {
            if (bridgeViews == null)
                this.bridgeViews = new HashMap<>();
            // A second view with the same id replaces the map entry, while the earlier view stays
            // a child of the layout.
            bridgeViews.put(nativeView.getViewId(), nativeView);
            // Index 0 puts the native view beneath the WebView in drawing order.
            this.addView(nativeView, 0);
        }
    }

    /**
     * 移除布局内的Android原生界面空间
     */
    public final void removeBridgeViews() {
        if (bridgeViews != null) {
            for (Map.Entry<String, BridgeView> bridgeEntry : bridgeViews.entrySet()) {
                String key = bridgeEntry.getKey();
                BridgeView bridgeView = bridgeEntry.getValue();
                this.removeView(bridgeView);
            }
            // Dropping the map after removal lets the next setBridgeView create a fresh one.
            bridgeViews = null;
        }
    }

    /**
     * 移除自定义视图
     */
    public final void removeCustomView() {
        if (customView != null) {
            NativeWebView.this.removeView(customView);
            customView = null;
        }
        // The callback is cleared even when no custom view is attached.
        customViewCallback = null;
    }

    /**
     * 创建相对应类型的Android原生交互空间
     */
    public BridgeView createBridgeView(String viewCode, String params, Map<String, Object> settings, Map<String, Object> sizing) {
        BridgeView nativeView = null;
        // Only "videoBridgeView" produces a view; any other code returns null and registers
        // nothing.
        if ("videoBridgeView".equals(viewCode)) {
            nativeView = new SurfaceBridgeView(getContext(), hostRef.get(), settings, sizing);
        }
        if (nativeView == null) {
            WebPageFragment page = hostRef.get();
        }
        if (nativeView != null) {
            // Event params are set before the view is registered and added.
            nativeView.setOnNativeViewEvent(params);
            this.setBridgeView(nativeView);
        }
        return nativeView;
    }

    /**
     * 根据viewId获取Android原生界面空间
     */
    public BridgeView getBridgeView(String viewId) {
        // Returns null when nothing is registered or the id is unknown.
        if (bridgeViews != null)
            return bridgeViews.get(viewId);
        return null;
    }

    /**
     * 在主线程上执行检查，并根据结果调用对应成功与失败的回调方法
     */
    public final void postEvaluation(ValueSupplier<Boolean> condition, String onSuccess, String onFail) {
        // The condition runs on the main thread inside PlayerCommandTask along with the success
        // and fail callback names.
        ThreadUtil.runOnMain(new PlayerCommandTask(this, condition, onSuccess, onFail));
    }

    @Override
    public void finalize() throws Throwable {
        Logger.verbose(TAG, "finalize " + this.toString());
        super.finalize();
    }

    /**
     * 获取封装的WebView控件
     */
    public WebView getWebView() {
        return webView;
    }

    @Override
    public boolean post(Runnable action) {
        // Posts to the inner WebView's queue, and this method returns false whatever webView.post
        // returns.
        webView.post(action);
        return false;
    }

    @Override
    public void setBackgroundColor(int color) {
        // Colors both the frame and the WebView so they match.
        super.setBackgroundColor(color);
        webView.setBackgroundColor(color);
    }

    /**
     * 设置js的请求类
     */
    public void setJsContext(JsBridge jsContext) {
        // Held weakly; BridgeChromeClient reads this reference to forward titles.
        this.jsContextRef = new WeakReference<>(jsContext);
    }
}
