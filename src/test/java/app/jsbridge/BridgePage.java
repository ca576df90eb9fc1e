package app.jsbridge;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bradebex.eduer.EduerRootActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A started root activity with its first page: the bridge objects the page registered on its WebView, and the
 * answers the bridges sent back to the page's lgCallbacks.
 */
public final class BridgePage {
    public final ActivityController<EduerRootActivity> controller;
    public final EduerRootActivity activity;
    public final WebView webView;

    private BridgePage(ActivityController<EduerRootActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        idle();
        this.webView = findWebView(activity.getWindow().getDecorView());
        assertNotNull("the page has a WebView", webView);
    }

    public static BridgePage start() {
        return new BridgePage(Robolectric.buildActivity(EduerRootActivity.class).setup());
    }

    @SuppressWarnings("unchecked")
    public <T> T bridge(String name) {
        Object bridge = shadowOf(webView).getJavascriptInterface(name);
        assertNotNull("bridge " + name + " is registered", bridge);
        return (T) bridge;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public String lastScript() {
        idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** The argument the page's callback id got in the last script, or null if the last script was for another id. */
    public JsonElement answer(String callbackId) {
        String script = lastScript();
        if (script == null) return null;
        String id = Pattern.quote(callbackId);
        Matcher m = Pattern.compile("lgCallbacks\\['" + id + "'\\];if\\(tempFunc\\)\\{(?:delete lgCallbacks\\['" + id
                + "'\\];)?tempFunc\\((.*)\\);\\};$", Pattern.DOTALL).matcher(script);
        return m.find() ? JsonParser.parseString(m.group(1)) : null;
    }

    /** Waits for an answer that a bridge sends from another thread. */
    public JsonElement awaitAnswer(String callbackId) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            JsonElement answer = answer(callbackId);
            if (answer != null) return answer;
            Thread.sleep(20);
        }
        return null;
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
