/*
 * Exposes route operations to the web page's JavaScript. JsBridgeFactory registers this object
 * under the name lgEMRoute with eleven method names. Each @JavascriptInterface method parses its
 * JSON string argument into a map and passes it, with the method name and a handler, to
 * invokeSafely. The handlers check the page environment, build a native parameter map and post a
 * Runnable that changes the page tree. The boolean passed to invokeSafely is true for calls that
 * open, replace or switch pages or tabs, and false for back, dismiss, reload, close and restart.
 */
package app.route;

import app.hybrid.JsonUtils;
import app.jsbridge.BridgeDescriptor;
import app.jsbridge.BridgeHandler;

import java.util.Map;

/**
 * native提供给js调用的接口
 *
 * <pre>
 * 路由调用的参数描述: {
 *      // string, 必填, 页面地址
 *      "url"                      : "",
 *      // bool, 是否显示导航
 *      "SHOW_NAVIGATION"          : bool,
 *      // bool, 是否允许返回
 *      "canGoBack"                : bool,
 *      // bool, 是否允许重复打开同一页面
 *      "allowDoublePush"          : bool,
 *      // string, 页面类型
 *      "PAGE_TYPE"                : String,
 *      // 页面自定义参数
 *      "PAGE_CUSTOM_PARAMS"       : Object
 * }
 *
 * 弹出另外可传的参数描述:
 * {
 *      // 弹出背景样式
 *      "bgStyle"   :   String
 *      // 弹出尺寸
 *      "sizeType"  :   String
 *      // 是否显示关闭按钮
 *      "showClose" :   boolean
 * }
 * </pre>
 */
public class JsBridge extends BridgeHandler {

    public static final int ERROR_NONE = 0;

    /**
     * Descriptor the bridge layer uses to create this handler for a JS bridge client and to get
     * its name and method list.
     */
    public static class JsBridgeFactory implements BridgeDescriptor {

        @Override
        public BridgeHandler createBridge(app.jsbridge.JsBridge client) {
            return new JsBridge(client);
        }

        @Override
        public String getName() {
            return "lgEMRoute";
        }

        @Override
        public Object[] getMethods() {
            return new Object[]{
                "navigateTo", "navigateToTabbar", "navigateBack", "modalTo", "modalBack", "popTo", "dismiss", "replaceTo", "reload", "closePage", "appRestart"
            };
        }
    }

    public JsBridge(app.jsbridge.JsBridge client) {
        super(client);
    }

    /**
     * Android invokes JavascriptInterface methods on a WebView background thread. The page-tree
     * work therefore runs inside the posted Runnables, several of which log when they find
     * themselves off the main thread.
     */
    @android.webkit.JavascriptInterface
    public void navigateTo(String context) {
        final Map<String, Object> params = JsonUtils.stringToMap(context);
        invokeSafely(true, params, "navigateTo", new NavigateHandler(this));
    }

    @android.webkit.JavascriptInterface
    public void navigateToTabbar(String context) {
        final Map<String, Object> params = JsonUtils.stringToMap(context);
        invokeSafely(true, params, "navigateToTabbar", new NavigateTabbarHandler(this));
    }

    @android.webkit.JavascriptInterface
    public void navigateBack(String context) {
        Map<String, Object> params = JsonUtils.stringToMap(context);
        // navigateBack, modalBack and dismiss read no key from the map; it is still passed on to
        // rejectIfNullWithCode and postRunnable.
        invokeSafely(false, params, "navigateBack", new NavigateBackHandler(this));
    }

    @android.webkit.JavascriptInterface
    public void modalTo(String context) {
        Map<String, Object> params = JsonUtils.stringToMap(context);
        invokeSafely(true, params, "modalTo", new ModalToHandler(this));
    }

    @android.webkit.JavascriptInterface
    public void modalBack(String context) {
        Map<String, Object> params = JsonUtils.stringToMap(context);
        invokeSafely(false, params, "modalBack", new ModalBackHandler(this));
    }

    @android.webkit.JavascriptInterface
    public void popTo(String context) {
        Map<String, Object> params = JsonUtils.stringToMap(context);
        // popTo is the only call whose handler copies the popup keys bgStyle, sizeType and
        // showClose listed in the class comment.
        invokeSafely(true, params, "popTo", new PopToHandler(this));
    }

    @android.webkit.JavascriptInterface
    public void dismiss(String context) {
        Map<String, Object> params = JsonUtils.stringToMap(context);
        invokeSafely(false, params, "dismiss", new DismissHandler(this));
    }

    @android.webkit.JavascriptInterface
    public void replaceTo(String context) {
        Map<String, Object> params = JsonUtils.stringToMap(context);
        invokeSafely(true, params, "replaceTo", new ReplaceToHandler(this));
    }

    @android.webkit.JavascriptInterface
    public void reload(String context) {
        Map<String, Object> params = JsonUtils.stringToMap(context);
        // reload and closePage act on the fragment hosting the calling page (getHost), not on the
        // page host layout.
        invokeSafely(false, params, "reload", new ReloadHandler(this));
    }

    @android.webkit.JavascriptInterface
    public void closePage(String context) {
        Map<String, Object> params = JsonUtils.stringToMap(context);
        invokeSafely(false, params, "closePage", new CloseHandler(this));
    }

    @android.webkit.JavascriptInterface
    public void appRestart(String context) {
        Map<String, Object> params = JsonUtils.stringToMap(context);
        // appRestart uses one shared AppRestartHandler, which holds no state. The other calls
        // create a handler per call that holds this bridge.
        invokeSafely(false, params, "appRestart", AppRestartHandler.instance);
    }
}
