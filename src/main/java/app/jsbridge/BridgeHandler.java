/*
 * Base class for native bridge modules. It holds its JsBridge only weakly, so each helper does
 * nothing or returns null once the bridge is collected. The helpers resolve the page, host
 * fragment and activity, and turn results into calls of the JS callbacks whose ids arrived in the
 * request map under "success" and "fail". The reject helpers validate one value and report failure
 * in one step. They return true when the caller should stop.
 */
package app.jsbridge;

import android.app.Activity;

import app.common.AppStorage;
import app.hybrid.Coerce;
import app.hybrid.Logger;
import app.hybrid.ThreadUtil;
import app.page.bridge.PageTreeLayout;
import app.page.bridge.WebPage;
import app.page.bridge.WebPageFragment;
import app.util.collection.JsonBuilder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class BridgeHandler {
    public static final String TAG = "e0";

    /**
     * These are the lifecycle points that JsBridge.dispatchLifecycle forwards to every handler;
     * the base onLifecycle ignores them all.
     */
    public enum LifecycleEvent {
        ON_ATTACH,
        ON_CREATE,
        ON_CREATE_VIEW,
        ON_ACTIVITY_CREATED,
        ON_START,
        PAGE_ON_LOADING,
        PAGE_DID_LOAD_SUCCESS,
        PAGE_DID_LOAD_ERROR,
        PAGE_WILL_APPEAR,
        PAGE_DID_DISAPPEAR,
        WEB_PAGE_WILL_APPEAR,
        WEB_PAGE_DID_DISAPPEAR,
        ON_RESUME,
        ON_PAUSE,
        ON_SAVE_INSTANCE_STATE,
        ON_STOP,
        ON_DESTROY,
        ON_DETACH
    }

    public interface ApiHandler {
        void handle(Map<String, Object> map);
    }

    /**
     * Weak, so a handler does not keep its bridge, and through it the page, reachable.
     */
    public WeakReference<JsBridge> owner;

    /**
     * Wraps the message as {"error": str} and runs the "fail" callback once. JsBridge deletes it
     * from lgCallbacks after it runs.
     */
    public void failWith(Map<String, Object> map, String str) {
        JsonBuilder builder = JsonBuilder.create();
        builder.json.addProperty("error", str);
        String json = builder.toString();
        JsBridge jsBridge = this.owner.get();
        if (jsBridge != null) {
            jsBridge.invokeFail(map, json);
        }
    }

    /**
     * Same as failWith with a numeric "code" added. For example, message "x" with -10 yields a
     * JSON object holding error "x" and code -10.
     */
    public void failWithCode(Map<String, Object> map, String str, int i) {
        JsonBuilder builder = JsonBuilder.create();
        builder.json.addProperty("error", str);
        builder.putNumber("code", i);
        String json = builder.toString();
        JsBridge jsBridge = this.owner.get();
        if (jsBridge != null) {
            jsBridge.invokeFail(map, json);
        }
    }

    public Activity getActivity() {
        JsBridge jsBridge = this.owner.get();
        if (jsBridge != null) {
            WebPage page = jsBridge.getPage();
            if (page != null) {
                return page.getActivity();
            }
        }
        return null;
    }

    public WebPageFragment getHost() {
        JsBridge jsBridge = this.owner.get();
        if (jsBridge != null) {
            return jsBridge.getHost();
        }
        return null;
    }

    public WebPage getPage() {
        JsBridge jsBridge = this.owner.get();
        if (jsBridge != null) {
            return jsBridge.getPage();
        }
        return null;
    }

    /**
     * page.pageRef is itself a reference, so this can return null even while the page still
     * exists.
     */
    public PageTreeLayout getPageHost() {
        JsBridge jsBridge = this.owner.get();
        if (jsBridge != null) {
            WebPage page = jsBridge.getPage();
            if (page != null) {
                return page.pageRef.get();
            }
        }
        return null;
    }

    /**
     * With checkParams, a null map is logged to logcat and the page console, and the call ends
     * with no callback. Otherwise a null map is replaced by an empty HashMap so handlers can call
     * get directly. Exceptions thrown synchronously by the handler are logged and passed to
     * failWith with the original map. If that map is null, no fail callback runs.
     */
    public void invokeSafely(boolean checkParams, Map<String, Object> map, String str, ApiHandler handler) {
        String name = Coerce.toStr(str);
        boolean missing = false;
        if (checkParams) {
            String concat = name + " params null!";
            if (map == null) {
                Logger.error(TAG, concat);
                logToConsole(concat);
                missing = true;
            }
            if (missing) {
                return;
            }
        }
        try {
            handler.handle(map != null ? map : new HashMap<>());
        } catch (Exception e) {
            String message = name + " 未知错误!";
            Logger.logException(TAG, message, e);
            logToConsole(message);
            failWith(map, message);
        }
    }

    /**
     * Runs the task on the main thread, wrapped in a SafeRunTask that also receives the API name
     * and the request map.
     */
    public void postRunnable(Map<String, Object> map, String str, Runnable runnable) {
        ThreadUtil.runOnMain(new SafeRunTask(this, str, runnable, map));
    }

    /**
     * Calls the callback once and removes it from lgCallbacks. An empty id is ignored.
     */
    public void invokeCallbackAndRelease(String callbackId, String data) {
        JsBridge jsBridge = this.owner.get();
        if (jsBridge != null && !Coerce.isEmpty(callbackId)) {
            jsBridge.runAndRelease(callbackId, data);
        }
    }

    /**
     * Resolves the id stored under this key by registerCallback and calls it without deleting it,
     * so it can fire repeatedly.
     */
    public void invokeCallbackById(String key, String data) {
        JsBridge jsBridge = this.owner.get();
        if (jsBridge != null && !Coerce.isEmpty(key)) {
            String callbackId = jsBridge.callbackIds.get(Coerce.toStr(key));
            if (!Coerce.isEmpty(callbackId)) {
                jsBridge.evaluateJs(String.format("var tempFunc=lgCallbacks['%s'];if(tempFunc){tempFunc(%s);};", callbackId, data));
            }
        }
    }

    public void onLifecycle(LifecycleEvent event) {
    }

    public void succeedWith(Map<String, Object> map, String str) {
        JsBridge jsBridge = this.owner.get();
        if (jsBridge != null) {
            jsBridge.invokeSuccess(map, str);
        }
    }

    public BridgeHandler(JsBridge bridge) {
        this.owner = new WeakReference<>(bridge);
    }

    /**
     * Writes only when AppStorage.isReady is set. Double quotes are backslash-escaped so the text
     * stays inside the console.log string literal: say "hi" becomes console.log("say \"hi\"").
     */
    public void logToConsole(String str) {
        if (AppStorage.isReady) {
            JsBridge jsBridge = this.owner.get();
            if (jsBridge != null && str != null) {
                String replace = str.replace("\\\"", "\\\\\"").replace("\"", "\\\"");
                StringBuilder sb = new StringBuilder();
                sb.append("console.log(\"");
                sb.append(replace);
                sb.append("\")");
                jsBridge.evaluateJs(sb.toString());
            }
        }
    }

    /**
     * Treats both null and "" as empty. It returns true after sending the fail callback, so
     * callers continue only when it returns false.
     */
    public boolean rejectIfEmpty(Map<String, Object> map, String str, String message) {
        if (str != null && str.length() != 0) {
            return false;
        }
        failWith(map, message);
        return true;
    }

    public boolean rejectIfEmptyWithCode(Map<String, Object> map, String str, String message, int i) {
        if (str != null && str.length() != 0) {
            return false;
        }
        failWithCode(map, message, i);
        return true;
    }

    public boolean rejectIfNull(Map<String, Object> map, Object obj, String str) {
        if (obj != null) {
            return false;
        }
        failWith(map, str);
        return true;
    }

    /**
     * Follows the same contract as rejectIfNull, with a numeric code added to the failure JSON.
     */
    public boolean rejectIfNullWithCode(Map<String, Object> map, Object obj, String str, int i) {
        if (obj == null) {
            failWithCode(map, str, i);
            return true;
        }
        return false;
    }

    // Stores the callback id under the key, releasing the JS callback previously stored there.
    public void registerCallback(String key, String callbackId) {
        // When callbackId is empty, the previous JS function is still deleted but its id stays
        // mapped. invokeCallbackById then finds no function and does nothing.
        JsBridge jsBridge = this.owner.get();
        if (jsBridge != null && !Coerce.isEmpty(key)) {
            if (!Coerce.isEmpty(key)) {
                String previous = jsBridge.callbackIds.get(key);
                if (!Coerce.isEmpty(previous)) {
                    jsBridge.evaluateJs(String.format("var tempFunc=lgCallbacks['%s'];if(tempFunc){delete lgCallbacks['%s']  };", previous, previous));
                }
            }
            if (!Coerce.isEmpty(callbackId)) {
                jsBridge.callbackIds.put(key, callbackId);
            }
        }
    }
}
