/*
 * Routes WebView browser callbacks into the wrapping NativeWebView and its page. JS alerts become
 * native dialogs, and file chooser requests are started from the host activity. Page titles go to
 * the JS bridge's host, and console messages go to the logger by level. Full-screen custom views
 * are attached to the container while the page switches to landscape full screen. Show and hide
 * share the saved orientation and full-screen fields on the container, and hide restores whatever
 * show last saved.
 */
package app.page.bridge;

import android.net.Uri;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import app.util.UrlUtils;
import app.common.AppStorage;
import app.jsbridge.JsBridge;
import app.hybrid.Logger;

/**
 * Chrome客户端封装类，支持js的alert方法、文件选择、
 * 自定义视图的显示与隐藏以及控制台日志
 */
public class BridgeChromeClient extends WebChromeClient {
    /**
     * Wrapper whose weak references, custom view slots and saved state every callback here reads
     * or writes.
     */
    public final NativeWebView container;

    public BridgeChromeClient(NativeWebView nativeView) {
        super();
        container = nativeView;
    }

    @Override
    public boolean onJsAlert(final WebView view, String url, String message, final JsResult result) {
        // Returning true tells the WebView the alert is handled here, so it waits on the JsResult
        // handed to the listener instead of showing its own dialog.
        UrlUtils.showDialog("警告", message, "确定", new JsConfirmListener(result));
        return true;
    }

    /**
     * 自定义文件选择，通过宿主Activity打开选择界面
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        String logTag = AppStorage.logTag;

        // The fragment is weakly held; with no fragment or no attached activity the callback is
        // answered with null at once, so the WebView is not left waiting.
        ContainerPage fragment = container.hostRef.get();
        FragmentActivity activity = fragment != null ? fragment.getActivity() : null;
        if (activity == null) {
            filePathCallback.onReceiveValue(null);
            return true;
        }
        if (WebPage.fileChooserCallback != null) {
            // Cancel the previous pending file chooser
            WebPage.fileChooserCallback.onReceiveValue(null);
        }
        // The pending callback is kept in a static slot shared by all pages until a result answers
        // it.
        WebPage.fileChooserCallback = filePathCallback;

        // The intent comes from the WebView's FileChooserParams, so accepted types and
        // multi-select follow the page's input element; the request code is
        // AppStorage.successCode.
        activity.startActivityForResult(fileChooserParams.createIntent(), AppStorage.successCode);
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // The bridge reference is weak; the title is forwarded only when the bridge and its host
        // are both present.
        JsBridge jsContext = container.jsContextRef.get();
        if (jsContext != null && jsContext.getHost() != null)
            jsContext.getHost().setTitleText(title);
    }

    /**
     * 显示自定义视图，并添加到布局中
     */
    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        // Clears any earlier custom view and its callback first, so at most one custom view is
        // attached; a null view leaves both slots empty.
        container.removeCustomView();
        if (view != null) {
            container.customView = view;
            container.addView(view);
            container.customViewCallback = callback;
        }

        // 保存当前状态，并横屏显示满屏
        ContainerPage page = container.hostRef.get();
        if (page != null) {
            // Current portrait and full-screen flags are saved before being overridden so
            // onHideCustomView can put them back.
            container.savedPortrait = page.portrait;
            container.savedFullScreen = page.fullScreen;
            page.setPortrait(false);
            page.setFullScreen(Boolean.TRUE);
        }
    }

    /**
     * 隐藏自定义视图
     */
    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        container.removeCustomView();

        ContainerPage page = container.hostRef.get();
        if (page != null) {
            // 恢复当前状态
            page.setPortrait(container.savedPortrait);
            page.setFullScreen(container.savedFullScreen);
        }
    }

    /**
     * 输出js控制台日志
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        super.onConsoleMessage(consoleMessage);
        String errMsg = consoleMessage.message() + "\n" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber();
        // DEBUG maps to verbose; every level other than ERROR, DEBUG and WARNING, such as LOG or
        // TIP, is logged as info.
        switch (consoleMessage.messageLevel()) {
            case ERROR:
                Logger.error("webview_console", errMsg);
                break;
            case DEBUG:
                Logger.verbose("webview_console", errMsg);
                break;
            case WARNING:
                Logger.warn("webview_console", errMsg);
                break;
            default:
                Logger.info("webview_console", errMsg);
                break;
        }
        // Returning false reports the message as not consumed here.
        return false;
    }

}
