/*
 * Exposes page-level functions to JavaScript as a bridge: the Factory supplies the bridge object,
 * its name and the method list, and each listed name has a matching @JavascriptInterface method
 * here. Most methods parse their JSON string argument into a map and pass it, with the method name
 * and a handler holding this bridge, to invokeSafely. onLifecycle turns page lifecycle events into
 * callback invocations keyed onPageDidLoad, onShow and onHide; onShow is the key ShowEventTask
 * registers under.
 */
package app.page.bridge;

import android.webkit.JavascriptInterface;

import app.hybrid.JsonUtils;
import app.hybrid.ThreadUtil;
import app.jsbridge.BridgeDescriptor;
import app.jsbridge.BridgeHandler;
import app.jsbridge.JsBridge;

public class WebPageBridge extends BridgeHandler {

    public static class Factory implements BridgeDescriptor {
        @Override // app.jsbridge.BridgeDescriptor
        public BridgeHandler createBridge(JsBridge jsBridge) {
            // Each call builds a new bridge bound to the given JsBridge.
            return new WebPageBridge(jsBridge);
        }

        @Override // app.jsbridge.BridgeDescriptor
        public String getName() {
            return "lgEMPage";
        }

        @Override // app.jsbridge.BridgeDescriptor
        public Object[] getMethods() {
            return new Object[]{"mediaPlayer", "mediaPlayerPlay", "mediaPlayerPause", "mediaPlayerClose", "mediaPlayerSeek", "mediaPlayerSetFullScreen", "setNavigationBarTitle", "setBackgroundImage", "setNavigationBarAppearance", "addNavRightMenu", "onPageDidLoad", "onShow", "onHide", "showNavigationBar", "hideNavigationBar", "tabbarRedDot", "tabbarRemoveRedDot"};
        }
    }

    public WebPageBridge(JsBridge jsBridge) {
        super(jsBridge);
    }

    @Override // app.jsbridge.BridgeHandler
    public void onLifecycle(BridgeHandler.LifecycleEvent lifecycleEvent) {
        // Only three events are forwarded, each with an empty JSON object; every other event
        // returns without a call.
        String str;
        if (lifecycleEvent == BridgeHandler.LifecycleEvent.PAGE_DID_LOAD_SUCCESS) {
            str = "onPageDidLoad";
        } else if (lifecycleEvent == BridgeHandler.LifecycleEvent.WEB_PAGE_WILL_APPEAR) {
            str = "onShow";
        } else if (lifecycleEvent != BridgeHandler.LifecycleEvent.WEB_PAGE_DID_DISAPPEAR) {
            return;
        } else {
            str = "onHide";
        }
        // The key is the name of the matching JavaScript method, for example onShow, under which
        // ShowEventTask stores the page's callback id.
        invokeCallbackById(str, "{}");
    }

    @JavascriptInterface
    public void mediaPlayer(String str) {
        invokeSafely(true, JsonUtils.stringToMap(str), "mediaPlayer", new OpenUrlCallback(this));
    }

    @JavascriptInterface
    public void mediaPlayerPlay(String str) {
        invokeSafely(true, JsonUtils.stringToMap(str), "mediaPlayerPlay", new SeekCallback(this));
    }

    @JavascriptInterface
    public void mediaPlayerPause(String str) {
        invokeSafely(true, JsonUtils.stringToMap(str), "mediaPlayerPause", new MediaPauseCallback(this));
    }

    @JavascriptInterface
    public void mediaPlayerClose(String str) {
        invokeSafely(true, JsonUtils.stringToMap(str), "mediaPlayerClose", new TargetActionCallback(this));
    }

    @JavascriptInterface
    public void mediaPlayerSeek(String str) {
        invokeSafely(true, JsonUtils.stringToMap(str), "mediaPlayerSeek", new ValidatedSeekCallback(this));
    }

    @JavascriptInterface
    public void mediaPlayerSetFullScreen(String str) {
        invokeSafely(true, JsonUtils.stringToMap(str), "mediaPlayerSetFullScreen", new FullScreenCallback(this));
    }

    @JavascriptInterface
    public void setNavigationBarTitle(String str) {
        invokeSafely(true, JsonUtils.stringToMap(str), "setNavigationBarTitle", new TitleHandler(this));
    }

    @JavascriptInterface
    public void setBackgroundImage(String str) {
        invokeSafely(true, JsonUtils.stringToMap(str), "setBackgroundImage", new BackgroundImageCallback(this));
    }

    @JavascriptInterface
    public void setNavigationBarAppearance(String str) {
        invokeSafely(true, JsonUtils.stringToMap(str), "setNavigationBarAppearance", new TextStyleCallback(this));
    }

    @JavascriptInterface
    public void addNavRightMenu(String str) {
        invokeSafely(true, JsonUtils.stringToMap(str), "addNavRightMenu", new NavRightMenuHandler(this));
    }

    @JavascriptInterface
    public void onPageDidLoad(String str) {
        invokeSafely(true, JsonUtils.stringToMap(str), "onPageDidLoad", new PageDidLoadHandler(this));
    }

    @JavascriptInterface
    public void onShow(String str) {
        invokeSafely(true, JsonUtils.stringToMap(str), "onShow", new ShowEventHandler(this));
    }

    @JavascriptInterface
    public void onHide(String str) {
        invokeSafely(true, JsonUtils.stringToMap(str), "onHide", new HideEventHandler(this));
    }

    /**
     * The argument is ignored; unlike most methods this one skips parsing and invokeSafely and
     * posts straight to the main thread.
     */
    @JavascriptInterface
    public void showNavigationBar(String str) {
        ThreadUtil.runOnMain(new NotifyTabRunnable(this));
    }

    @JavascriptInterface
    public void hideNavigationBar(String str) {
        // Like showNavigationBar, ignores its argument and posts straight to the main thread.
        ThreadUtil.runOnMain(new HideOverlayTask(this));
    }

    @JavascriptInterface
    public void tabbarRedDot(String str) {
        invokeSafely(true, JsonUtils.stringToMap(str), "tabbarRedDot", new TabRedDotHandler(this));
    }

    @JavascriptInterface
    public void tabbarRemoveRedDot(String str) {
        invokeSafely(true, JsonUtils.stringToMap(str), "tabbarRemoveRedDot", new RemoveTabRedDotHandler(this));
    }
}
